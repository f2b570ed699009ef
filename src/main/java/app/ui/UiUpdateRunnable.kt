/*
 * Kind 0 forwards to ViewStateUtil.updateViewState, which posts enabled to stateLive; any other
 * kind does nothing.
 */
package app.ui

/**
 * Posted to the UI thread on the stop paths: kind 0 sets whether the main screen's controls take
 * taps.
 */
class UiUpdateRunnable(
    private val viewState: ViewStateUtil,
    private val enabled: Boolean,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            ViewStateUtil.updateViewState(viewState, enabled)
        }
    }
}
