/*
 * mod keeps a remainder between 0 and b-1 for a positive b. progressionLastElement uses mod to
 * find the element where a stepped range actually stops.
 */
package app.util

/**
 * Progression helpers of the range classes in the ranges package.
 */
object ProgressionUtil {
    /** Non-negative remainder: mod(-1, 4) is 3. */
    @JvmStatic
    fun mod(a: Int, b: Int): Int {
        val m = a % b
        return if (m >= 0) m else m + b
    }

    @JvmStatic
    fun mod(a: Long, b: Long): Long {
        val m = a % b
        return if (m >= 0) m else m + b
    }

    /** The last element reachable from start in whole steps: (1, 10, 4) gives 9. */
    @JvmStatic
    fun progressionLastElement(start: Int, end: Int, step: Int): Int = when {
        // With start 1, end 10 and step 4: mod(10,4)=2 and mod(1,4)=1, so the difference is 1 and
        // the end moves down to 9. A negative step mirrors this upward: start 10, end 1, step -4
        // gives 2.
        step > 0 -> if (start >= end) end else end - mod(mod(end, step) - mod(start, step), step)
        step < 0 -> if (start <= end) end else end + mod(mod(start, -step) - mod(end, -step), -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}
