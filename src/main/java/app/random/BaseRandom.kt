package app.random

import java.util.Random

abstract class BaseRandom : AbstractRandom() {
    /**
     * Both nextInt and nextBits read this property on every call.
     */
    abstract val random: Random

    override fun nextInt(): Int = random.nextInt()

    // Upper bitCount bits of a random Int; 0 when bitCount is 0
    override fun nextBits(bitCount: Int): Int =
        (-bitCount shr 31) and random.nextInt().ushr(32 - bitCount)
}
