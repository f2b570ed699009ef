/*
 * Builds analytics events and posts them to the server's tally endpoint on a background executor.
 * Every entry point assembles a parameter map and passes it to sendEvent, which adds shared
 * device, app, locale and time fields, wraps everything as JSON and hands an EventPostTask to
 * WorkExecutor. The ad and connection helpers read node and server ids from ConnectionPrefs and
 * the connection state from VpnState at the moment they are called. If building or queuing the
 * event throws, the error text is sent to Adjust instead.
 */
package app.tracking

import android.content.Context
import app.ads.EventCallback
import app.model.AnalyticsEvent
import app.model.ConnectionStatus2
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.valtavo.lightning.LightApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prefs.ConnectionPrefs

object AnalyticsTracker {
    
    /**
     * The common fields are written into the map that is passed in. A caller's map therefore gains
     * these keys, and any key it already set with the same name, such as "region", is overwritten.
     * The callback is only passed on to EventPostTask.
     */
    fun sendEvent(context: Context, event: String, params: HashMap<String,Any?> = hashMapOf(),callback: EventCallback? = null) {
        try {
            params["affairName"] = event
            params["appsId"] = ServerConfig.APP_ID
            params["hardWareId"] = VpnState.deviceId
            params["region"] = VpnState.country
            params["describe"] = LocaleHelper.getSelectedLocale().language
            params["constructTime"] = System.currentTimeMillis().toString()
            params["revisionName"] = "1.4"
            // Joins the device model, the Android release and the SDK level with "|". For example,
            // model X on Android 13 gives "X|Android-13|33".
            params["sysVer"]="${android.os.Build.MODEL}|Android-${android.os.Build.VERSION.RELEASE}|${android.os.Build.VERSION.SDK_INT}"
            val url = ServerConfig.BASE_URL + "/software/openapi/mobilephone/v1/multiuse/tally"
            val jsonParams = org.json.JSONObject(params)
            // getInstance is called with the context before the executor field is read, and that
            // order is kept here.
            WorkExecutor.getInstance(context)
            WorkExecutor.executor.execute(
                EventPostTask(
                    context,
                    callback,
                    event,
                    url,
                    jsonParams
                )
            )
        } catch (e: Exception) {
            // Reached when any step above throws, such as the JSONObject conversion or queuing the
            // task. The message carries the event name and the exception text.
            var err = "Log-Error-2:$event ; "+e.message.toString()
            try {
                // Reports the failure to Adjust in the background
                GlobalScope.launch(Dispatchers.IO) {
                    // This local shadows the event name parameter, so from here on event is the
                    // Adjust event.
                    val event = AdjustEvent("ADJUST_ERROR_EVENT_TOKEN")
                    event.addCallbackParameter("lightErrorReason", err)
                    Adjust.trackEvent(event)
                }
            }catch (e:Exception){}

        }
    }

    /** Java's call with both defaults left out: sendEvent(INSTANCE, ctx, name, null, null, 12). */
    @JvmStatic
    fun sendEvent(tracker: AnalyticsTracker, context: Context, event: String, params: HashMap<String, Any?>?, callback: EventCallback?, mask: Int) =
        tracker.sendEvent(context, event, params ?: hashMapOf(), callback)

    fun trackAdClick(context: Context, adId: String, adsPosition: String){
        val panelPointId = ConnectionPrefs.getId()
        val virtualMachineId = ConnectionPrefs.getServerId()
        val params = HashMap<String, Any?>()
        // Missing ids are sent as empty strings rather than null.
        params["panelPointId"] = panelPointId ?: ""
        params["virtualMachineId"] = virtualMachineId ?: ""
        params["advKey"] = adId
        params["adsense"] = adsPosition
        sendEvent(context, AnalyticsEvent.SaveAdClick.eventName, params)
    }
    
    fun sendAdEvent(context: Context, event: String, adUnitId: String, position: String, reason: String? = "") {
        val params = HashMap<String, Any?>()
        params["advKey"] = adUnitId
        params["adsense"] = position
        params["failReason"] = reason
        // The server id is attached only while the VPN state is CONNECTED; otherwise the key is
        // absent from the event.
        if (VpnState.state == ConnectionStatus2.CONNECTED) {
            params["hardwareNum"] = ConnectionPrefs.getServerId() ?: ""
        }
        sendEvent(context, event, params)
    }

    fun reportAdLoadFailure(adId: String, adsPosition: String, errorMsg: String?) {
        // The report helpers take no context and use the application context instead.
        val context = LightApplication.getContext()
        sendAdEvent(context, AnalyticsEvent.AdLoadFailure.eventName, adId, adsPosition, errorMsg)
    }

    fun reportAdLoad(adId: String, adsPosition: String) {
        val context = LightApplication.getContext()
        sendAdEvent(context, AnalyticsEvent.AdLoad.eventName, adId, adsPosition)
    }

    fun reportAdLoadSuccess(adId: String, adsPosition: String) {
        val context = LightApplication.getContext()
        sendAdEvent(context, AnalyticsEvent.AdLoadSuccess.eventName, adId, adsPosition)
    }

    fun reportAdShow(adId: String, adsPosition: String) {
        val context = LightApplication.getContext()
        sendAdEvent(context, AnalyticsEvent.AdShow.eventName, adId, adsPosition)
    }
    
    fun trackConnectState(
        context: Context,
        connectState: Int,
        failureReason: String
    ) {
        val panelPointId = ConnectionPrefs.getId()
        val virtualMachineId = ConnectionPrefs.getServerId()
        val params = HashMap<String, Any?>()
        params["connectstate"] = connectState.toString()
        params["panelPointId"] = panelPointId ?: ""
        params["virtualMachineId"] = virtualMachineId ?: ""
        params["failReason"] = failureReason
        sendEvent(context, AnalyticsEvent.SaveConnect.eventName, params)
    }
}
