/*
 * Implements suppress by attaching the suppressed throwable to the original through
 * Throwable.addSuppressed.
 */
package app.util

import platform.SuppressingBase

open class SuppressedExceptionHandler : SuppressingBase() {
    override fun suppress(original: Throwable, suppressed: Throwable) {
        original.addSuppressed(suppressed)
    }
}
