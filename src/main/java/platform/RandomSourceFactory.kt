/*
 * Gives one shared access point for random sources: the single instance wraps an AppFactory, and
 * every createRandom call is passed on to its createRepository.
 */
package platform

import app.factory.AppFactory
import app.random.AbstractRandom

/**
 * Supplies AbstractRandom.Implementation from the platform helper (AppFactory).
 */
class RandomSourceFactory private constructor(private val platform: SuppressingBase) {
    fun createRandom(): AbstractRandom = platform.createRepository()

    companion object {
        @JvmField
        val instance = RandomSourceFactory(AppFactory())
    }
}
