/*
 * Holds one native ad with the load time and used flag that isAvailable checks; an ad exactly
 * 2,400,000 ms old still counts as available.
 */
package ad.interstitial

import com.google.android.gms.ads.nativead.NativeAd

class NativeAdCache {
    var nativeAd: NativeAd? = null
    var loadTime: Long = 0
    var used: Boolean = false
    var enabled: Boolean = true

    // A cached ad expires 40 minutes after loading
    val isAvailable: Boolean get() {
        return nativeAd != null && !used && !(System.currentTimeMillis() - loadTime > 2400000L)
    }
}
