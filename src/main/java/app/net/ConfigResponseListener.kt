/*
 * Decrypts a Base64 config response with ImageLoadUtils. When "ment" is 200, it stores the decoded
 * JSON and the banner refresh time, blocked countries, auto-disconnect minutes and local-proxy
 * flag from "data", then records the sync time. A status other than 200, or any exception, becomes
 * one error string, which is reported by an ErrorTrackingJob launched on the IO dispatcher.
 */
package app.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.tracking.ErrorTrackingJob
import app.tracking.ImageLoadUtils
import com.alibaba.fastjson.JSON
import com.android.volley.Response
import prefs.AdPrefs
import prefs.ProxyPrefs

/**
 * syncTime is the timestamp written after a successful response, which resets the five-minute gate
 * in AdManager.syncConfig.
 */
class ConfigResponseListener(private val syncTime: Long) : Response.Listener<String> {

    override fun onResponse(response: String?) {
        var errorMessage: String? = null
        try {
            val decodedResponse = ImageLoadUtils.decryptBase64(response)
            response.orEmpty()
            "  decode:$decodedResponse"

            val jsonObject = JSON.parseObject(decodedResponse)
            val ment = jsonObject.getInteger("ment")

            // A missing "ment" key gives null and is reported as "Config-Error-1:null".
            if (ment != null && 200 == ment) {
                ProxyPrefs.store.encode("lightning_product_config", decodedResponse)

                val dataObject = JSON.parseObject(jsonObject.getString("data"))
                val impairCountries: String = dataObject.getString("impairCountries")
                val autoDisconnectTime = dataObject.getIntValue("autoDestructMinute")
                val localProxyEnabled = dataObject.getIntValue("localProxy")
                val bannerRefreshTime = dataObject.getIntValue("placardBraceTime")

                AdPrefs.store.encode("lightning_banner_refresh_time", bannerRefreshTime)
                AdPrefs.store.encode("lightning_block_country", impairCountries)
                AdPrefs.store.encode("lightning_auto_dis_conn_time", autoDisconnectTime)
                // getIntValue returns 0 for a missing key, so a missing "localProxy" stores false;
                // any nonzero value stores true.
                AdPrefs.store.encode("lightning_filter_flow", localProxyEnabled != 0)

                // The sync time is written last, so if an earlier step throws, the old timestamp
                // stays and the next sync is not delayed.
                ProxyPrefs.store.encode("lightning_sync_config_time", syncTime)
            } else {
                errorMessage = "Config-Error-1:$ment"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorMessage = "Config-Error-2:${e.message}"
        }

        // At most one report is sent per response, because the two failure paths set the same
        // variable.
        errorMessage?.let {
            try {
                try {
                    GlobalScope.launch(
                        Dispatchers.IO,
                        block = ErrorTrackingJob(it, null)
                    )
                } catch (ignored: Exception) {
                }
            } catch (ignored: Exception) {
            }
        }
    }
}
