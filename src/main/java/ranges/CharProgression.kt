/*
 * Describes a Char sequence that runs from first to last in steps of step, iterated by
 * CharProgressionIterator.
 */
package ranges

import app.marker.Marker
import app.util.ProgressionUtil

public open class CharProgression
internal constructor
(
    start: Char,
    endInclusive: Char,
    step: Int
) : Iterable<Char>, Marker {
    // A step of zero would never advance, and Int.MIN_VALUE cannot be negated within Int, so both
    // are refused.
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Char = start
    // Computed on the character codes by ProgressionUtil, then turned back into a Char.
    public val last: Char = ProgressionUtil.progressionLastElement(start.code, endInclusive.code, step).toChar()
    public val step: Int = step

    override fun iterator(): Iterator<Char> = CharProgressionIterator(first, last, step)
}
