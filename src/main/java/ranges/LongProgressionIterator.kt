/*
 * Yields Longs from first to last by step. It tests next against last for equality, so next never
 * steps past it.
 */
package ranges

import kotlin.collections.LongIterator

internal class LongProgressionIterator(first: Long, val last: Long, val step: Long) : LongIterator() {
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * An empty progression starts at last with hasNext false, so the first nextLong throws.
     */
    private var next = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        if (value == last) {
            if (!hasNext) throw java.util.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
