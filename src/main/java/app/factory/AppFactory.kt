/*
 * Subclasses SuppressedExceptionHandler; createRepository returns a new ThreadLocalRandomSource on
 * each call.
 */
package app.factory

import app.random.concurrent.ThreadLocalRandomSource
import app.random.AbstractRandom
import app.util.SuppressedExceptionHandler

open class AppFactory : SuppressedExceptionHandler() {
    override fun createRepository(): AbstractRandom {
        return ThreadLocalRandomSource()
    }
}
