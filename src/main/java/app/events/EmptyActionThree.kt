/*
 * A no-argument action that does nothing; MainStateObserver hands it to showFeedback in its last
 * branch.
 */
package app.events

object EmptyActionThree : Function0<Unit> {
    override fun invoke() {}
}
