/*
 * Gives each thread its own lazily created java.util.Random, which BaseRandom's nextInt and
 * nextBits then draw from.
 */
package app.random

import java.util.Random

class ThreadLocalRandomImpl : BaseRandom() {
    @JvmField
    val storage = RandomStorage()
    override val random: Random
        get() = storage.get()

    class RandomStorage : ThreadLocal<Random>() {
        public override fun initialValue(): Random = Random()
    }
}
