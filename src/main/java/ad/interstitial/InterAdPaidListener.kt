/*
 * Each paid event of this interstitial is reported on a GlobalScope coroutine, so the ad SDK's
 * callback returns at once and the report is tied to no screen's lifecycle.
 */
package ad.interstitial

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The paid listener of the shown slot 3 interstitial: reports the value to Adjust. */
class InterAdPaidListener(private val ad: InterstitialAd) : OnPaidEventListener {
    override fun onPaidEvent(value: AdValue) {
        GlobalScope.launch {
            // Like AdPaidEventListener, a failed report is dropped.
            try {
                ReportInterAdInfo(ad, value).report()
            } catch (e: Exception) {
            }
        }
    }
}
