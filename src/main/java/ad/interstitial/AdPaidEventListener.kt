/*
 * Reports each paid ad event through AdManager, tagging it with the ad unit, a code chosen from
 * adType, the saved server IP and a country code. The two local helpers exist only inside
 * onPaidEvent and run on every call. When no server IP is saved, an empty string is sent.
 */
package ad.interstitial

import android.content.Context
import android.telephony.TelephonyManager
import app.net.AdManager
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.valtavo.lightning.LightApplication
import android.text.TextUtils
import prefs.ConnectionPrefs

class AdPaidEventListener(val adUnitId: String, val adType: Int) : OnPaidEventListener {
    override fun onPaidEvent(value: AdValue) {
        fun getGeoInfoUnsafe(): Pair<String, String> {
            val ip = ConnectionPrefs.serverIp ?: ""
            val telephonyManager = LightApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var country = telephonyManager.networkCountryIso
            // When the network reports no country, the device locale's country is used instead,
            // and either may still be empty.
            if (country == null || TextUtils.isEmpty(country)) {
                country = LightApplication.instance.resources.configuration.locale.country
            }
            return Pair(ip, country ?: "")
        }
        fun reportAdEventUnsafe(adType: String, value: AdValue) {
            // Any failure while collecting or reporting is ignored
            try {
                val (ip, country) = getGeoInfoUnsafe()
                AdManager.getInstance(LightApplication.instance).reportAdEvent(
                    LightApplication.instance,
                    adUnitId,
                    adType,
                    ip,
                    country,
                    value
                )
            } catch (e: Exception) {
            }
        }
        // adType 0 and 1 report with code "3"; 2 and every other value, negatives included, report
        // with "0".
        when (adType) {
            0 -> reportAdEventUnsafe("3", value) // Normal ad
            1 -> reportAdEventUnsafe("3", value) // Connected interstitial
            2 -> reportAdEventUnsafe("0", value) // Home native
            else -> reportAdEventUnsafe("0", value) // Connect native
        }
    }
}
