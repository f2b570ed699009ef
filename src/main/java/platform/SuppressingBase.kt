/*
 * Provides overridable defaults for two helpers: createRepository builds a new
 * ThreadLocalRandomImpl on every call, and suppress drops both throwables it is given.
 */
package platform

import app.random.AbstractRandom
import app.random.ThreadLocalRandomImpl

/**
 * Base of the platform helpers: suppress does nothing here, and the random source is one
 * java.util.Random per thread. AppFactory (through SuppressedExceptionHandler) overrides both.
 */
open class SuppressingBase {
    open fun suppress(original: Throwable, suppressed: Throwable) {
    }

    open fun createRepository(): AbstractRandom = ThreadLocalRandomImpl()
}
