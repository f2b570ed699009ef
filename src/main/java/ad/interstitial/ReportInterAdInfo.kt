/*
 * Sends an Adjust event for one paid interstitial impression, built from the ad's unit id, the
 * AdValue fields and device and app identifiers. The report suspend function moves all work onto
 * the IO dispatcher, because the advertising id lookup blocks and must not run on the main thread.
 */
package ad.interstitial

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.valtavo.lightning.LightApplication
import app.tracking.ImageLoadUtils
import app.tracking.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import prefs.ConnectionPrefs

class ReportInterAdInfo(private val ad: InterstitialAd, private val value: AdValue) {
    suspend fun report() {
        withContext(Dispatchers.IO) {
            val adsId = ad.adUnitId
            val currency = value.currencyCode
            val precisionType = value.precisionType
            val valueMicros = value.valueMicros

            val adjustEvent = AdjustEvent("ADJUST_EVENT_TOKEN").apply {
                addCallbackParameter("ip", ConnectionPrefs.serverIp)
                addCallbackParameter("adsId", adsId)
                addCallbackParameter("adFormat", "3")
                addCallbackParameter("currency", currency)
                // precisionType and valueMicros are sent as decimal strings, and valueMicros
                // counts millionths of the currency unit, so 1,500,000 means 1.5.
                addCallbackParameter("precisionType", precisionType.toString())
                addCallbackParameter("valueMicros", valueMicros.toString())
                addCallbackParameter("commonwealth", ImageLoadUtils.getCountryCode(LightApplication.instance, "light"))
                addCallbackParameter("deviceId", ImageLoadUtils.getDeviceId(LightApplication.instance))
                addCallbackParameter("appId", ServerConfig.APP_ID)
                // A null advertising id falls back to the device id, and exceptions from this
                // lookup propagate out of report uncaught.
                addCallbackParameter("gaid",
                    AdvertisingIdClient.getAdvertisingIdInfo(LightApplication.instance).id
                        ?: ImageLoadUtils.getDeviceId(LightApplication.instance))
                addCallbackParameter("eventCall", "show")
                addCallbackParameter("os", "android")
                addCallbackParameter("appPackage", LightApplication.instance.packageName)
                addCallbackParameter("mobileType", "adCash")
            }
            Adjust.trackEvent(adjustEvent)
        }
    }
}
