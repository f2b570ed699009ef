/*
 * Every instance equals every other, with a fixed hash of 0 and the fixed text "0.0..0.0".
 */
package ranges

class EmptyFloatRange {

    override fun equals(other: Any?): Boolean {
        return other is EmptyFloatRange
    }

    override fun hashCode(): Int =
        31 * 0.0f.hashCode() + 0.0f.hashCode()

    override fun toString(): String = "${0.0f}..${0.0f}"
}
