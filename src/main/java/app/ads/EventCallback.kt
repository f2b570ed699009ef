/*
 * Hooks for success, failure and dismissal of a posted event; only onEvent and onDismiss must be
 * implemented.
 */
package app.ads

/** Outcome of a posted event: onResult on success, onEvent on failure. */
interface EventCallback {
    /** A success counts as an event unless the implementer says otherwise. */
    fun onResult() = onEvent()

    fun onEvent()

    fun onDismiss()
}
