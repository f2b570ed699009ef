/*
 * Yields characters from first to last by step, ending when the current code equals the code of
 * last.
 */
package ranges

import kotlin.collections.CharIterator

internal class CharProgressionIterator(first: Char, last: Char, val step: Int) : CharIterator() {
    private val finalElement = last.code
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first.code else finalElement

    override fun hasNext(): Boolean = hasNext

    /**
     * The step is added only before the final element, so next never passes last. For example, 'a'
     * to 'e' by 2 yields a, c, e. An empty run throws on the first call.
     */
    override fun nextChar(): Char {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw java.util.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
