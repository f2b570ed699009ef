/*
 * Holds one loaded interstitial ad, which is offered only while it is present, not yet used and
 * within its age limit.
 */
package ad.interstitial

import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialAdCache {
    var interstitialAd: InterstitialAd? = null
    var loadTime: Long = 0
    var used = false

    // A cached ad expires 40 minutes after loading
    fun isAvailable(): Boolean {
        return interstitialAd != null && !used && !(System.currentTimeMillis() - loadTime > 2400000L)
    }
}
