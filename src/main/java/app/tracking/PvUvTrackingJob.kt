/*
 * Sends one Adjust event that carries the pvOrUv value as a callback parameter each time the job
 * is invoked.
 */
package app.tracking

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class PvUvTrackingJob(private val pvOrUv:String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    /**
     * Invoking the job in any scope just calls trackPvOrUv.
     */
    override suspend fun invoke(scope: CoroutineScope) = trackPvOrUv()

    fun trackPvOrUv() {
        val event = AdjustEvent("ADJUST_PV_UV_EVENT_TOKEN")
        event.addCallbackParameter("lightHomePvUv", pvOrUv)
        Adjust.trackEvent(event)
    }
}
