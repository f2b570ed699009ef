/*
 * Describes an arithmetic sequence of Ints by its first element, the last element actually reached
 * and its step, and iterates over it through IntProgressionIterator.
 */
package ranges

import app.marker.Marker
import app.util.ProgressionUtil

public open class IntProgression
internal constructor
(
    start: Int,
    endInclusive: Int,
    step: Int
) : Iterable<Int>, Marker {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Negating Int.MIN_VALUE overflows back to Int.MIN_VALUE, so a step of that size could not
        // be reversed.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Int = start
    public val last: Int = ProgressionUtil.progressionLastElement(start, endInclusive, step)
    public val step: Int = step

    // Emptiness depends on direction: with first 5, last 3 and step 2 the sequence is empty, while
    // the same ends with step -2 are not.
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<Int> = IntProgressionIterator(first, last, step)
}
