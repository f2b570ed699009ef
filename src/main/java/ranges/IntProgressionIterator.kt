/*
 * Yields Ints from first to last by step, stopping when the current value equals last.
 */
package ranges

import kotlin.collections.IntIterator

internal class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    private val finalElement = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    /**
     * The step is added only before the final element, so next never runs past last. For example,
     * 0 to 6 by 3 yields 0, 3, 6.
     */
    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw java.util.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
