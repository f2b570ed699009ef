/*
 * A shared no-argument action that does nothing; MainStateObserver passes it to showFeedback.
 */
package app.events

object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
