/*
 * BaseRandom backed by the JDK ThreadLocalRandom of the calling thread.
 */
package app.random.concurrent

import app.random.BaseRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : BaseRandom() {
    /**
     * Skips AbstractRandom's range logic; ThreadLocalRandom throws IllegalArgumentException when
     * until is not greater than from.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override val random: Random
        get() = ThreadLocalRandom.current()
}
