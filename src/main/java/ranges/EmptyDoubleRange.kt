/*
 * All instances are equal to each other, and the hash of 0 and the text "0.0..0.0" are fixed.
 */
package ranges

class EmptyDoubleRange {

    override fun equals(other: Any?): Boolean {
        return other is EmptyDoubleRange
    }

    override fun hashCode(): Int =
        31 * 0.0.hashCode() + 0.0.hashCode()

    override fun toString(): String = "${0.0}..${0.0}"
}
