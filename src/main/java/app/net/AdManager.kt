/*
 * Fetches the ad configuration from the server at most once an hour, stores per-position ad
 * settings, asks for an initial server node and a token, starts a product-config sync at most
 * every five minutes, and passes paid ad events to a background task. Requests go through
 * RequestManager's Volley queue, and the listeners they are given handle the responses. Background
 * work runs on WorkExecutor's executor. State is shared through the single INSTANCE made by
 * getInstance and through timestamps in AdPrefs and ProxyPrefs that decide when a refetch is due.
 */
package app.net

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.tracking.ErrorTrackingJob
import app.tracking.ServerConfig
import app.tracking.VpnSessionHelper
import app.tracking.WorkExecutor
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.google.android.gms.ads.AdValue
import com.valtavo.lightning.LightApplication
import app.model.AdBean
import app.model.ResultCode
import app.events.NodeResponseHandler
import app.ads.TokenCallback
import prefs.AdPrefs
import prefs.ProxyPrefs
import app.tracking.ImageLoadUtils

/**
 * The constructor is private, so code outside the class gets the instance through getInstance or
 * InstanceHolder; appContext holds the same Context that was passed in.
 */
class AdManager private constructor(@JvmField val context: Context) {
    @JvmField
    val appContext: Context = context

    /**
     * Reads "lightning_ad_config_time" with a default of 0, so the first call always fetches. This
     * method never writes that key. If the stored time is 10:00 and it is now 10:30, the
     * difference is 1,800,000 ms, which is not above 3,600,000. onSuccess then runs at once, on
     * the caller's thread, with no request made.
     */
    fun fetchAdConfig(onSuccess: () -> Unit, onFailure: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        val lastAdConfigUpdate = AdPrefs.store.decodeLong("lightning_ad_config_time", 0L)

        // The comparison is strict, so a gap of exactly 3,600,000 ms still skips the fetch.
        if (currentTime - lastAdConfigUpdate > 3600000L) { // More than 1 hour
            val baseUrl = ServerConfig.BASE_URL
            val appId = ServerConfig.APP_ID
            val deviceId = ImageLoadUtils.getDeviceId(LightApplication.getContext())

            val url = baseUrl + "/middleground/openplatform/mobilephone/edition1/advertisement?" +
                    "softwareKey=" + appId +
                    "&hardWareId=" + deviceId +
                    "&plates=0&unitNum=lightningRko"

            val requestManager = RequestManager.getInstance(LightApplication.getContext())
            // AdConfigListener receives this manager and both callbacks. Network errors reach
            // onFailure through ErrorResponseListener.
            val listener = AdConfigListener(this, onSuccess, onFailure)
            val errorListener = ErrorResponseListener(onFailure)
            val request = AdConfigRequest(url, listener, errorListener)

            requestManager.addToRequestQueue(request)
        } else {
            onSuccess.invoke()
        }
    }

    /**
     * Builds the node-list URL on the executor thread and queues a HeaderedStringRequest, so the
     * caller is not blocked.
     */
    fun pickInitialServer() {
        WorkExecutor.getInstance(context).executor.execute {
            // NodeResponseHandler kind 1 stores the chosen node.
            val url = ServerConfig.BASE_URL + "/central/openplatform/appliance/release1.0/nodes/listview?applianceId=" + ServerConfig.APP_ID +
                    "&toolkitId=" + ImageLoadUtils.getDeviceId(context) + "&commandMold=zeilightning"
            // A no-op is used for both the success handler and the error listener, so this caller
            // drops the ResultCode either way.
            val configOver: (ResultCode) -> Unit = {}
            @Suppress("UNCHECKED_CAST")
            val listener = NodeResponseHandler(configOver) as Response.Listener<String>
            RequestManager.getInstance(context).addToRequestQueue(
                HeaderedStringRequest(url, listener, ErrorResponseListener(configOver)))
        }
    }

    /**
     * Moves fetchToken onto the worker executor. fetchToken itself only builds the request and
     * queues it.
     */
    fun requestToken(callback: TokenCallback) {
        WorkExecutor.getInstance(context).executor.execute { fetchToken(callback) }
    }

    /** The token fetch goes straight to the Volley queue: addToRequestQueue would wait for it. */
    fun fetchToken(callback: TokenCallback?) {
        // The token request and error listeners are both built from the same callback, which may
        // be null.
        val request = EncryptedJsonRequest(ServerConfig.BASE_URL + ServerConfig.TOKEN_PATH,
            TokenResponseListener(callback), TokenErrorListener(callback))
        RequestManager.getInstance(context).getRequestQueue().add(request)
    }

    /**
     * A GET request that calls VpnSessionHelper.buildHeaders each time Volley asks for its
     * headers.
     */
    class AdConfigRequest(
        url: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : StringNetRequest(
        Request.Method.GET,
        url,
        listener,
        errorListener
    ) {
        @Throws(AuthFailureError::class)
        override fun getHeaders(): MutableMap<String, String> = VpnSessionHelper.buildHeaders()
    }

    /**
     * Each config is written under keys that end in its position; for example, position 3 with
     * isShow 1 stores "Light_Ad_CanShow_Pre3" = true. Each entry has its own try block, so an
     * entry that fails is reported as Ad-Error-4 and the loop moves on. If two entries share a
     * position, the later one overwrites the earlier.
     */
    fun saveAdConfigs(adConfigs: List<AdBean>) {
        for (config in adConfigs) {
            try {
                val position = config.adPosition()

                val adsId: String = config.adsId()
                AdPrefs.store.encode(StringBuilder("Light_Ad_Id_Pre").append(position).toString(), adsId)
                // Only a value of exactly 1 counts as shown; 0, 2 or any other number is stored as
                // false.
                val isShow = config.isShow() == 1
                AdPrefs.store.encode(StringBuilder("Light_Ad_CanShow_Pre").append(position).toString(), isShow)
                AdPrefs.store.encode(StringBuilder("Light_Ad_Click_Pre").append(position).toString(), config.maxClickNum())
                AdPrefs.store.encode(StringBuilder("Light_Ad_Show_Pre").append(position).toString(), config.maxShowNum())

                // The native button text is written only for adsType 0. For other types, any value
                // already under that key stays as it was.
                if (config.adsType() == 0) {
                    AdPrefs.store.encode(StringBuilder("Light_Ad_Native_Btn_Pre").append(position).toString(), config.nativeButton())
                }

                val logMessage = " i adsId===" + config.adsId() + " adsPlatform=" + config.adsPlatform() + " adsPosition==" +
                        config.adPosition() + " maxClickNum==" + config.maxClickNum() + " appId==" + config.appId() +
                        " isShow==" + config.isShow() + " adsName==" + config.adsName() + " " +
                        " maxShowNum==" + config.maxShowNum() + " adsType==" + config.adsType()
            } catch (e: Exception) {
                e.printStackTrace()
                val errorMsg = "Ad-Error-4:" + e.message
                try {
                    // The report is launched on the IO dispatcher in GlobalScope. If launching it
                    // throws, the error is swallowed so that saving can continue.
                    GlobalScope.launch(Dispatchers.IO, block = ErrorTrackingJob(errorMsg, null))
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Gated by "lightning_sync_config_time" in ProxyPrefs. ConfigResponseListener writes its
     * syncTime to that key only after a 200 response, so after a failed sync the next call tries
     * again. ProductConfigTask is given the current time.
     */
    fun syncConfig() {
        val currentTime = System.currentTimeMillis()
        val lastSyncTime = ProxyPrefs.store.decodeLong("lightning_sync_config_time", 0L)

        // If the last sync was at 12:00:00 and it is now 12:04:00, the difference is 240,000 ms,
        // which is not above 300,000, so nothing is queued.
        if (currentTime - lastSyncTime > 300000L) { // More than 5 minutes
            WorkExecutor.getInstance(context).executor.execute(ProductConfigTask(this, currentTime))
        }
    }

    /** Reports one paid event (AdPaidEventListener) to the cost endpoint. */
    fun reportAdEvent(context: Context, adId: String, adFormat: String, ip: String, country: String, adValue: AdValue) {
        // Calls the companion overload with this manager, an empty string and 0 for the last two
        // arguments.
        reportAdEvent(this, context, adId, adFormat, ip, country, adValue, "", 0)
    }

    companion object {
        /**
         * INSTANCE is volatile so that getInstance's read outside the lock sees an instance fully
         * published by another thread.
         */
        @Volatile
        @JvmField
        var INSTANCE: AdManager? = null

        @JvmField
        val lock = Any()

        @JvmField
        val holder = InstanceHolder

        /**
         * Uses double-checked locking on the companion object. Only the first caller's context is
         * kept; contexts passed later are ignored.
         */
        fun getInstance(context: Context): AdManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AdManager(context).also { INSTANCE = it }
            }
        }

        @JvmStatic
        fun reportAdEvent(
            manager: AdManager,
            context: Context,
            adId: String,
            eventType: String,
            position: String,
            buttonText: String,
            adValue: AdValue,
            extraData: String,
            flags: Int
        ) {
            // Queues an AdValueReportTask built from position, adId, eventType, adValue,
            // buttonText and context; manager, extraData and flags are not passed to it.
            WorkExecutor.getInstance(context).executor.execute(
                AdValueReportTask(position, adId, eventType, adValue, buttonText, context)
            )
        }
    }

    /**
     * Calls the same getInstance, so every route returns the same singleton.
     */
    object InstanceHolder {
        fun getInstance(context: Context): AdManager = AdManager.getInstance(context)
    }
}
