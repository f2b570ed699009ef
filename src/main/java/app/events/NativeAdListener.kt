/*
 * Shows a cached native ad on the main screen and starts the next refresh after an impression.
 * onAdLoaded does not show the ad itself; it schedules onAdFailedToLoad 200 ms later on the
 * activity's timeoutHandler, and that method does the showing. The ad is shown only when
 * nativeBannerEnabled and NativeAdManager.adEnabled are set and the cached entry is available with
 * a non-null nativeAd.
 */
package app.events

import android.view.View
import app.ads.AdCallback
import ad.interstitial.NativeAdCache
import ad.interstitial.NativeAdManager
import com.valtavo.lightning.lightactivity.LightMainActivity
import prefs.AdPrefs

class NativeAdListener(private val activity: LightMainActivity) : AdCallback {

    var needsRefresh = false
    var nativeAdHolder: NativeAdCache? = null

    override fun onAdLoaded() {
        // Clearing the pending display first leaves only one delayed task queued after repeated
        // loads; the auto-connect message on the same handler stays.
        activity.timeoutHandler.removeCallbacksAndMessages(activity)

        // The activity is passed as the token, so the removeCallbacksAndMessages call above can
        // cancel this task on the next load.
        activity.timeoutHandler.postAtTime(
            { onAdFailedToLoad() },
            activity, android.os.SystemClock.uptimeMillis() + 200L
        )
    }

    override fun onAdFailedToLoad() {
        try {
            "showNativeAd onAdLoad==>> mNeedRefreshNativeBanner==" + NativeAdManager.adEnabled
            if (activity.nativeBannerEnabled) {
                if (NativeAdManager.adEnabled) {
                    nativeAdHolder = NativeAdManager.getCacheAd()
                    nativeAdHolder?.let { nativeAdCache ->
                        (" showNative==>>" + (nativeAdCache.isAvailable && nativeAdCache.nativeAd != null)).toString()
                        nativeAdCache.nativeAd?.let { nativeAd ->
                            if (nativeAdCache.isAvailable) {
                                activity.nativeAdView.value.visibility = View.VISIBLE

                                LightMainActivity.lightBannerUpdateTimer.cancel()

                                NativeAdManager.showNativeAd(
                                    activity.nativeAdView.value,
                                    nativeAd,
                                    NativeAdManager.getNativeButtonStyle("light", nativeAdCache)
                                )

                                // adEnabled is cleared right after showing, so later calls show
                                // nothing until something sets it true again; the banner timer is
                                // cancelled before the show and started again after it.
                                NativeAdManager.adEnabled = false
                                LightMainActivity.lightBannerUpdateTimer.start()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 静默处理异常
        }
    }

    override fun onAdClosed() {
    }

    override fun onAdClicked() {
    }

    /**
     * With no ad shown yet, nativeAdHolder is null and only the later steps run.
     */
    override fun onAdImpression() {
        nativeAdHolder?.let {
            it.used = true
        }
        NativeAdManager.nativeAdCallback = null
        AdPrefs.addAdShowCount(6)
        NativeAdManager.mainHandler.postDelayed(
            TaskRunnable.REFRESH_TASK,
            1500
        )
    }
}
