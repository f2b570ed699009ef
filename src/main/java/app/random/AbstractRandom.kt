package app.random

import java.io.Serializable
import platform.RandomSourceFactory

abstract class AbstractRandom() {
    /**
     * Returns the next random Int from the random number generator.
     */
    abstract fun nextInt(): Int

    open fun nextInt(from: Int, until: Int): Int {
        // An empty range, such as from == until, throws IllegalArgumentException.
        require(until > from) { "Random range is empty: [$from, $until)." }
        val range: Int = until - from
        // When range is Int.MIN_VALUE the span is exactly 2^31, which the power-of-two branch
        // handles.
        if (range <= 0 && range != Int.MIN_VALUE) {
            // The range overflowed an Int: draw until a value falls inside it
            while (true) {
                val number = nextInt()
                if (from <= number && number < until) {
                    return number
                }
            }
        }
        else {
            var rnd: Int
            when {
                (-range and range) == range -> {
                    // For range 8, leading zeros are 28, so nextBits(3) yields 0..7.
                    val signBit = Integer.numberOfLeadingZeros(range)

                    rnd = nextBits(31 - signBit)
                }
                else -> {
                    var bits: Int
                    // Non-negative 31-bit draws; overflow in the loop test rejects the top partial
                    // bucket to avoid modulo bias.
                    do {
                        bits = nextInt().ushr(1)
                        rnd = bits % range
                    } while (bits - rnd + (range - 1) < 0)
                }
            }
            return from + rnd
        }
    }

    /**
     * Returns an Int random number with the specified number of low bits filled with random data,
     * and all upper bits set to zero.
     */
    abstract fun nextBits(bitCount: Int): Int

    /**
     * The default random number generator; every call is delegated to [Implementation].
     *
     * Serializing an instance of [AbstractRandom.DefaultRandom] will always result in the value of
     * [AbstractRandom.Default].
     */
    class DefaultRandom : AbstractRandom(), Serializable {
        /**
         * Serializes as SerializedDefault, whose readResolve returns the shared Default instance
         * on read.
         */
        private fun writeReplace(): Any = SerializedDefault

        object SerializedDefault : Serializable {
            private const val serialVersionUID: Long = 0L
            private fun readResolve(): Any = AbstractRandom.Default
        }

        override fun nextInt(): Int {
            return Implementation.nextInt()
        }

        /**
         * Forwarded so Implementation's own ranged algorithm is used instead of the base one.
         */
        override fun nextInt(from: Int, until: Int): Int {
            return Implementation.nextInt(from, until)
        }

        override fun nextBits(bitCount: Int): Int {
            return Implementation.nextBits(bitCount)
        }
    }

    /**
     * Default reads Implementation only when called, so declaring it first is harmless.
     */
    companion object {
        /**
         * The shared default instance.
         */
        @JvmField
        val Default: AbstractRandom.DefaultRandom = AbstractRandom.DefaultRandom()

        /**
         * Random number generator that [Default] delegates to.
         */
        @JvmField
        val Implementation: AbstractRandom = RandomSourceFactory.instance.createRandom()
    }
}
