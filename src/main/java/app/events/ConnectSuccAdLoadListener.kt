/*
 * Handles the native ad on the connection-success screen through
 * NativeAdManager.connectedAdCallback. Loads and failures both show the cached ad; a load waits
 * 200 ms and first clears anything queued on the activity handler. An impression marks the entry
 * used and schedules the refresh task after 1 s. A click clears the callback and may request a
 * fresh ad.
 */
package app.events

import ad.interstitial.NativeAdCache
import ad.interstitial.NativeAdManager
import android.view.View
import app.ads.AdCallback
import com.valtavo.lightning.lightactivity.LightConnectSuccActivity
import prefs.AdPrefs

class ConnectSuccAdLoadListener(val activity: LightConnectSuccActivity) : AdCallback {

    var loadedAd: NativeAdCache? = null

    var adShown: Boolean = false

    override fun onAdLoaded() {
        activity.mainHandler.removeCallbacksAndMessages(null)
        activity.mainHandler.postDelayed({ onAdFailedToLoad() }, 200L)
    }

    override fun onAdFailedToLoad() {
        try {
            loadedAd = NativeAdManager.getCacheAd()
            val nativeCache = loadedAd
            val showAd = nativeCache?.let { it.isAvailable && it.nativeAd != null } ?: false

            if (nativeCache != null && showAd) {
                LightConnectSuccActivity.getNativeAdView(activity).visibility = View.VISIBLE

                NativeAdManager.showNativeAd(
                    activity.nativeAdView.value,
                    nativeCache.nativeAd!!,
                    NativeAdManager.getNativeButtonStyle("light", nativeCache)
                )
            }
        } catch (e: Exception) {}
    }

    override fun onAdImpression() {
        loadedAd?.used = true
        NativeAdManager.connectedAdCallback = null
        AdPrefs.addAdShowCount(5)
        NativeAdManager.mainHandler.postDelayed(TaskRunnable.REFRESH_TASK, 1000L)
    }

    override fun onAdClosed() {}

    override fun onAdClicked() {
        NativeAdManager.connectedAdCallback = null
        // A new ad is requested only when canShowAd(5) allows it, and ConnectSuccAdListener then
        // handles that ad's impression and clicks.
        if (NativeAdManager.canShowAd(5)) {
            NativeAdManager.requestNativeAd(ConnectSuccAdListener(activity))
        }
    }
}
