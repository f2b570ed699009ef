package app.tracking

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

class PvUvTrackingJob(private val pvOrUv:String) {

    fun trackPvOrUv() {
        // Every call sends the constructor value as lightHomePvUv.
        val event = AdjustEvent("ADJUST_PV_UV_EVENT_TOKEN")
        event.addCallbackParameter("lightHomePvUv", pvOrUv)
        Adjust.trackEvent(event)
    }
}
