/*
 * A step-1 Char progression with value equality, in which every empty range equals every other.
 */
package ranges

public class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive, 1) {

    fun isEmpty(): Boolean = first.compareTo(last) > 0

    override fun equals(other: Any?): Boolean =
        other is CharRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * All empty ranges share -1, which matches equals. For 'a'..'c' the hash is 31 * 97 + 99 =
     * 3106.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first.code + last.code)

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Char. */
        public val EMPTY: ranges.CharRange = ranges.CharRange(1.toChar(), 0.toChar())
    }
}
