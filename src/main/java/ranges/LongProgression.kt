/*
 * Defines a Long progression, rejects steps it cannot use, and hands iteration from first to the
 * computed last over to LongProgressionIterator.
 */
package ranges

import app.marker.Marker
import app.util.ProgressionUtil

public open class LongProgression
internal constructor
(
    start: Long,
    endInclusive: Long,
    step: Long
) : Iterable<Long>, Marker {
    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Long = start

    // 沿步长方向对齐到最后一个可达元素
    public val last: Long = when {
        // Taking mod as a non-negative remainder, 0 to 10 by 3 gives mod(10,3)=1 and mod(0,3)=0,
        // so last is 9. When start is not below endInclusive, last stays endInclusive.
        step > 0 -> if (start < endInclusive) endInclusive - ProgressionUtil.mod(ProgressionUtil.mod(endInclusive, step) - ProgressionUtil.mod(start, step), step) else endInclusive
        // This mirrors the positive case for negative steps. For example, 10 down to 0 by -3 gives
        // a last of 0 + 1 = 1.
        step < 0 -> if (start > endInclusive) endInclusive + ProgressionUtil.mod(ProgressionUtil.mod(start, -step) - ProgressionUtil.mod(endInclusive, -step), -step) else endInclusive
        else -> throw IllegalArgumentException("Step is zero.")
    }
    public val step: Long = step

    override fun iterator(): Iterator<Long> = LongProgressionIterator(first, last, step)
}
