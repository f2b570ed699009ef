/*
 * Shows a cached native ad on the connection-failure screen. onAdLoaded, after a 200 ms delay, and
 * onAdFailedToLoad both end in the same display path, which takes whatever NativeAdManager has
 * cached. An impression marks that cache entry used, detaches the shared nativeAdCallback and
 * schedules the sync task 1.5 s later.
 */
package app.events

import ad.interstitial.NativeAdCache
import ad.interstitial.NativeAdManager
import android.view.View
import app.ads.AdCallback
import com.valtavo.lightning.lightactivity.LightConnectFailActivity
import prefs.AdPrefs

/** Native ad callback for the VPN connection failure screen. */
class ConnectFailAdListener(val activity: LightConnectFailActivity) : AdCallback {

    var loadedAd: NativeAdCache? = null

    var adShown: Boolean = false

    override fun onAdImpression() {
        loadedAd?.used = true
        NativeAdManager.nativeAdCallback = null
        NativeAdManager.mainHandler.postDelayed(TaskRunnable.SYNC_TASK, 1500L)
        AdPrefs.addAdShowCount(5)
    }

    override fun onAdClosed() {}

    override fun onAdClicked() {
        NativeAdManager.nativeAdCallback = null
    }

    override fun onAdLoaded() {
        // Dropping all queued work on the activity handler collapses repeated load callbacks into
        // a single display attempt.
        activity.mainHandler.removeCallbacksAndMessages(null)
        activity.mainHandler.postDelayed({ onAdFailedToLoad() }, 200L)
    }

    override fun onAdFailedToLoad() {
        try {
            loadedAd = NativeAdManager.getCacheAd()
            val nativeCache = loadedAd
            // A null entry, an unavailable one or one without an ad yields false, so nothing is
            // shown.
            val showAd = nativeCache?.let { it.isAvailable && it.nativeAd != null } ?: false
            if (loadedAd != null && showAd) {
                activity.nativeAdView.value.visibility = View.VISIBLE
                NativeAdManager.showNativeAd(
                    activity.nativeAdView.value,
                    nativeCache!!.nativeAd!!,
                    NativeAdManager.getNativeButtonStyle("light", nativeCache)
                )
            }
        } catch (e: Exception) {}
    }
}
