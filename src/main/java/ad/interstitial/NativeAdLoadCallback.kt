/*
 * When a native ad loads, it is wrapped with its load time in a NativeAdCache and stored in
 * NativeAdManager's slot for the tag. That slot's loading flag is then cleared, the waiting
 * callbacks are told, the success is logged, and a paid listener is attached.
 */
package ad.interstitial

import app.tracking.AnalyticsTracker
import com.google.android.gms.ads.nativead.NativeAd

/** Caches a loaded native ad: tag 0 is the normal slot (6), tag 1 the connected slot (5). */
class NativeAdLoadCallback(val loadStartMs: Long, val unitId: String, val tag: Int) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        val cache = NativeAdCache()
        cache.nativeAd = ad
        cache.loadTime = System.currentTimeMillis()
        // Only the normal slot's cache starts enabled; a connected-slot ad is stored disabled.
        cache.enabled = tag == 0
        if (tag == 0) {
            NativeAdManager.normalCacheAd = cache
            NativeAdManager.normalLoading = false
            NativeAdManager.nativeAdCallback?.onAdLoaded()
        } else {
            NativeAdManager.connectedCacheAd = cache
            NativeAdManager.connectedLoading = false
            NativeAdManager.nativeAdCallback?.onAdLoaded()
            // The connected slot tells both the general native callback and the connected one.
            NativeAdManager.connectedAdCallback?.onAdLoaded()
        }
        AnalyticsTracker.reportAdLoadSuccess(unitId, "")
        // Paid reports carry 2 for the normal slot and 3 for the connected one.
        ad.setOnPaidEventListener(AdPaidEventListener(unitId, if (tag == 0) 2 else 3))
    }
}
