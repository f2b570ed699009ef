/*
 * A step-1 Long range in which all empty ranges are equal and hash to -1.
 */
package ranges

public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1) {

    fun isEmpty(): kotlin.Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * Each bound folds its high 32 bits into its low ones before the two are mixed. For example,
     * 1..3 gives 31 * 1 + 3 = 34.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Long. */
        public val EMPTY: LongRange = LongRange(1, 0)
    }
}
