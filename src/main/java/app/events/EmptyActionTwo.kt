/*
 * A no-argument action that does nothing; MainStateObserver hands it to showFeedback under id 6.
 */
package app.events

object EmptyActionTwo : Function0<Unit> {
    override fun invoke() {}
}
