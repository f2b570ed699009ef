/*
 * Wraps the Adjust error report as a suspend function of a CoroutineScope, so it can be passed as
 * a launch block. The companion's report function also serves callers outside coroutines.
 */
package app.tracking

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Coroutine block that reports one error text to Adjust, as AnalyticsTracker.sendEvent does. */
class ErrorTrackingJob(private val lightErrorStr: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    /**
     * Calls report directly inside the coroutine; nothing here suspends.
     */
    override suspend fun invoke(scope: CoroutineScope) = report(lightErrorStr)

    companion object {
        @JvmStatic
        fun report(lightErrorStr: String) {
            val event = AdjustEvent("ADJUST_ERROR_EVENT_TOKEN")
            event.addCallbackParameter("lightErrorReason", lightErrorStr)
            Adjust.trackEvent(event)
        }
    }
}
