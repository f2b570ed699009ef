/*
 * Keeps up to two cached native ads and fills a NativeAdView from a loaded ad. One ad is loaded
 * from the type 5 unit while VpnState is connected, and the other from the type 6 unit otherwise.
 * requestNativeAd registers a caller's callback and either reports a cached ad at once or starts
 * the load that matches the VPN state. Each load path checks the daily limits through canShowAd
 * and skips the request while its own loading flag is set. It forwards SDK listener events to the
 * registered callbacks and to AnalyticsTracker, and hands the loaded ad to NativeAdLoadCallback.
 * The flags, caches and callbacks are shared mutable fields on this object.
 */
package ad.interstitial

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import app.ads.AdCallback
import app.model.ConnectionStatus2
import app.tracking.AnalyticsTracker
import app.tracking.ErrorTrackingJob
import app.tracking.VpnState
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.valtavo.lightning.LightApplication
import com.valtavo.lightning.R
import java.text.SimpleDateFormat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import prefs.AdPrefs

object NativeAdManager {
    /**
     * Exposes the object to Java callers as a static field, so Java code and Kotlin code reach the
     * same state.
     */
    @JvmField
    val instance = this

    @JvmField
    var adEnabled = true
    /**
     * Set just before a connected request is sent and cleared here only on load failure or
     * exception; while true, loadConnectedNativeAd returns without notifying any callback.
     */
    var connectedLoading = false
    /**
     * getCacheAd prefers this ad over normalCacheAd whenever its isAvailable is true.
     */
    var connectedCacheAd: NativeAdCache? = null
    /**
     * Notified only by the connected path and by requestNativeAd's cache hit, never by
     * loadNormalNativeAd.
     */
    var connectedAdCallback: AdCallback? = null
    /**
     * Guards the normal path the same way connectedLoading guards the connected path.
     */
    var normalLoading = false
    var normalCacheAd: NativeAdCache? = null
    /**
     * Replaced on every requestNativeAd call, so only the latest requester receives events,
     * including those of a load started for an earlier one.
     */
    var nativeAdCallback: AdCallback? = null
    var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Checks the connected ad first, then the normal ad. For example, if the connected ad exists
     * but is not available and the normal one is, the normal ad is returned; if neither is
     * available, it returns null.
     */
    fun getCacheAd(): NativeAdCache? {
        return if (connectedCacheAd != null && connectedCacheAd!!.isAvailable) {
            connectedCacheAd
        } else if (normalCacheAd != null && normalCacheAd!!.isAvailable) {
            normalCacheAd
        } else {
            null
        }
    }

    fun loadNormalNativeAd() {
        try {
            if (normalLoading) {
                return
            }
            // The load goes ahead if either type 5 or type 6 passes, even though this path
            // requests the type 6 unit. Both calls may also reset the daily counters as a side
            // effect.
            val showNative5 = canShowAd(5)
            val showNotify6 = canShowAd(6)
            if (!showNative5 && !showNotify6) {
                nativeAdCallback?.onAdFailedToLoad()
                return
            }
            // A usable cached ad is reported as loaded without sending a new request.
            if (normalCacheAd != null && normalCacheAd!!.isAvailable) {
                nativeAdCallback?.onAdLoaded()
                return
            }
            val str = AdPrefs.getAdId(6)
            // A null or blank id becomes an empty string, which the next check turns into a
            // failure report.
            val unitId = if (str.isNullOrBlank()) "" else str
            if (unitId.isBlank()) {
                nativeAdCallback?.onAdFailedToLoad()
                return
            }
            // Set before the loader is built, so a second call made while this request is pending
            // returns at the first check.
            normalLoading = true
            val loadStartTime = System.currentTimeMillis()
            val videoOptions: VideoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val nativeAdOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            val adUnit = unitId
            // Listener events on this path go only to nativeAdCallback, and analytics are tagged
            // with type "6".
            AdLoader.Builder(LightApplication.instance, unitId).withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    if (nativeAdCallback != null) {
                        nativeAdCallback?.onAdClicked()
                    }
                    AnalyticsTracker.trackAdClick(LightApplication.instance, adUnit, "6")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    if (nativeAdCallback != null) {
                        nativeAdCallback?.onAdClosed()
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Clearing the flag lets the next call retry the request.
                    normalLoading = false
                    nativeAdCallback?.onAdFailedToLoad()
                    AnalyticsTracker.reportAdLoadFailure(adUnit, "", loadAdError.message)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    if (nativeAdCallback != null) {
                        nativeAdCallback?.onAdImpression()
                    }
                    AnalyticsTracker.reportAdShow(adUnit, "6")
                }
            }).forNativeAd(NativeAdLoadCallback(loadStartTime, unitId, 0)).withNativeAdOptions(nativeAdOptions).build().loadAd(AdRequest.Builder().build())
            AnalyticsTracker.reportAdLoad(unitId, "")
        } catch (e: Exception) {
            // Any exception while building or sending the request clears the flag and reports
            // failure, so the path is not left locked.
            normalLoading = false
            nativeAdCallback?.onAdFailedToLoad()
        }
    }

    /**
     * Views are found by id and cast directly, so a missing or wrong view throws; the catch below
     * logs and reports it instead of letting it escape.
     */
    fun showNativeAd(lightTargetNativeAdView: NativeAdView, nativeAdType: NativeAd, buttonPosition: Int) {
        try {
            val tvTitle = lightTargetNativeAdView.findViewById<View>(R.id.tv_ad_title) as TextView
            val tvAdv = lightTargetNativeAdView.findViewById<View>(R.id.tv_ad_adv) as TextView
            val tvBody = lightTargetNativeAdView.findViewById<View>(R.id.tv_ad_body) as TextView
            val ratingBar = lightTargetNativeAdView.findViewById<View>(R.id.ad_rating_bar) as RatingBar
            val btnAdAction = lightTargetNativeAdView.findViewById<View>(R.id.btn_ad_action) as Button
            val imageView = lightTargetNativeAdView.findViewById<View>(R.id.iv_ad_icon) as ImageView
            // The media view is optional in the layout and is registered only when present.
            val mediaView = lightTargetNativeAdView.findViewById<View?>(R.id.mv_ad)
            tvAdv.visibility = View.VISIBLE
            tvBody.setText(nativeAdType.body)
            lightTargetNativeAdView.bodyView = tvBody
            ratingBar.isEnabled = false
            // A buttonPosition of 1 gives a left-rounded button and 2 a centre-rounded one; any
            // other value hides the button, which is still registered below as the call-to-action
            // view.
            when (buttonPosition) {
                1 -> {
                    btnAdAction.visibility = View.VISIBLE
                    btnAdAction.setBackgroundResource(R.drawable.bg_radius_left)
                }

                2 -> {
                    btnAdAction.visibility = View.VISIBLE
                    btnAdAction.setBackgroundResource(R.drawable.bg_radius_center)
                }

                else -> btnAdAction.visibility = View.GONE
            }
            if (mediaView != null) {
                lightTargetNativeAdView.mediaView = mediaView as MediaView
            }
            // With no icon, the image view is hidden and not registered as the icon view.
            if (nativeAdType.icon != null) {
                imageView.visibility = View.VISIBLE
                imageView.setImageDrawable(nativeAdType.icon!!.drawable)
                lightTargetNativeAdView.iconView = imageView
            } else {
                imageView.visibility = View.GONE
            }
            btnAdAction.setText(nativeAdType.callToAction)
            tvTitle.setText(nativeAdType.headline)
            lightTargetNativeAdView.callToActionView = btnAdAction
            lightTargetNativeAdView.headlineView = tvTitle
            var advertiser: String
            // The store text is used only when there is a store and no advertiser
            if (!nativeAdType.store.isNullOrBlank() && nativeAdType.advertiser.isNullOrBlank()) {
                lightTargetNativeAdView.storeView = tvAdv
                advertiser = nativeAdType.store ?: ""
            } else if (!TextUtils.isEmpty(nativeAdType.advertiser)) {
                lightTargetNativeAdView.advertiserView = tvAdv
                advertiser = nativeAdType.advertiser ?: ""
            } else {
                advertiser = ""
            }
            // A missing or non-positive rating shows the advertiser or store text instead. For
            // example, a rating of 4.5 hides tvAdv and shows 4.5 on a bar with max 5.
            if (nativeAdType.starRating == null || nativeAdType.starRating as Double <= 0.0) {
                tvAdv.visibility = View.VISIBLE
                tvAdv.setText(advertiser)
                ratingBar.visibility = View.GONE
            } else {
                tvAdv.visibility = View.GONE
                ratingBar.visibility = View.VISIBLE
                ratingBar.max = 5
                ratingBar.rating = (nativeAdType.starRating as Double).toFloat()
                lightTargetNativeAdView.starRatingView = ratingBar
            }
            // Called last, after every asset view has been assigned to the NativeAdView.
            lightTargetNativeAdView.setNativeAd(nativeAdType)
        } catch (e: Exception) {
            // The crash message is prefixed and sent on the IO dispatcher; a failure to launch
            // that job is swallowed so it cannot escape either.
            e.printStackTrace()
            val crashMsg = "Native-ShowCrash:" + e.message
            try {
                GlobalScope.launch(Dispatchers.IO, block = ErrorTrackingJob(crashMsg, null))
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Picks the load path by VPN state but, unlike requestNativeAd, leaves the registered
     * callbacks as they are and relies on each path's own cache check.
     */
    fun loadNativeAd() {
        if (VpnState.state === ConnectionStatus2.CONNECTED) {
            loadConnectedNativeAd()
        } else {
            loadNormalNativeAd()
        }
    }

    /**
     * Any available cached ad, connected or normal, counts as a hit.
     */
    fun requestNativeAd(adCallback: AdCallback) {
        nativeAdCallback = adCallback
        if (getCacheAd() != null) {
            if (nativeAdCallback != null) {
                nativeAdCallback?.onAdLoaded()
            }
            // A cache hit also notifies the connected callback, even though this call only
            // registered nativeAdCallback; both branches then return.
            if (connectedAdCallback != null) {
                connectedAdCallback?.onAdLoaded()
                return
            }
            return
        }
        if (VpnState.state === ConnectionStatus2.CONNECTED) {
            loadConnectedNativeAd()
        } else {
            loadNormalNativeAd()
        }
    }

    /**
     * showType is not read. enabled picks the type 6 key over the type 5 key, and the default 2
     * maps to the centre-rounded button.
     */
    fun getNativeButtonStyle(showType: String, cacheAd: NativeAdCache): Int {
        return if (cacheAd.enabled) {
            AdPrefs.store.decodeInt("Light_Ad_Native_Btn_Pre" + 6, 2)
        } else {
            AdPrefs.store.decodeInt("Light_Ad_Native_Btn_Pre" + 5, 2)
        }
    }

    /**
     * Mirrors loadNormalNativeAd but uses the type 5 unit, notifies both callbacks on every
     * outcome, and passes the marker 1.
     */
    fun loadConnectedNativeAd() {
        try {
            if (connectedLoading) {
                return
            }
            val showNative5 = canShowAd(5)
            val showNotify6 = canShowAd(6)
            if (!showNative5 && !showNotify6) {
                nativeAdCallback?.onAdFailedToLoad()
                connectedAdCallback?.onAdFailedToLoad()
                return
            }
            if (connectedCacheAd != null && connectedCacheAd!!.isAvailable) {
                nativeAdCallback?.onAdLoaded()
                connectedAdCallback?.onAdLoaded()
                return
            }
            val str = AdPrefs.getAdId(5)
            val unitId = if (str.isNullOrBlank()) "" else str
            // The id has already been mapped to an empty string when blank, so isEmpty rejects the
            // same ids that isBlank does on the normal path.
            if (unitId.isEmpty()) {
                nativeAdCallback?.onAdFailedToLoad()
                connectedAdCallback?.onAdFailedToLoad()
                return
            }
            connectedLoading = true
            val loadStartTime = System.currentTimeMillis()
            val videoOptions: VideoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val extVideoOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            val adUnit = unitId
            // Every event on this path reaches both callbacks, and analytics are tagged with type
            // "5".
            AdLoader.Builder(LightApplication.instance, unitId).withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    if (nativeAdCallback != null) {
                        nativeAdCallback?.onAdClicked()
                    }
                    if (connectedAdCallback != null) {
                        connectedAdCallback?.onAdClicked()
                    }
                    AnalyticsTracker.trackAdClick(LightApplication.instance, adUnit, "5")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    if (nativeAdCallback != null) {
                        nativeAdCallback?.onAdClosed()
                    }
                    if (connectedAdCallback != null) {
                        connectedAdCallback?.onAdClosed()
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Cleared before notifying, so a callback that retries from onAdFailedToLoad
                    // is not blocked by the flag.
                    connectedLoading = false
                    nativeAdCallback?.onAdFailedToLoad()
                    connectedAdCallback?.onAdFailedToLoad()
                    AnalyticsTracker.reportAdLoadFailure(adUnit, "", loadAdError.message)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    if (nativeAdCallback != null) {
                        nativeAdCallback?.onAdImpression()
                    }
                    if (connectedAdCallback != null) {
                        connectedAdCallback?.onAdImpression()
                    }
                    AnalyticsTracker.reportAdShow(adUnit, "5")
                }
            }).forNativeAd(NativeAdLoadCallback(loadStartTime, unitId, 1)).withNativeAdOptions(extVideoOptions).build().loadAd(AdRequest.Builder().build())
            AnalyticsTracker.reportAdLoad(unitId, "")
        } catch (e: Exception) {
            if (nativeAdCallback != null) {
                nativeAdCallback?.onAdFailedToLoad()
            }
            connectedAdCallback?.onAdFailedToLoad()
            // Unlike the normal path, the flag is cleared only after the callbacks run, so a retry
            // made inside them returns early.
            connectedLoading = false
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun canShowAd(adType: Int): Boolean {
        val showEnabled = AdPrefs.store.decodeBool("Light_Ad_CanShow_Pre$adType", false)
        var isDateValid = true
        return try {
            val lastShowDate = AdPrefs.store.decodeString("lightning_show_ad_daily_$adType", "")
            val currentTime = System.currentTimeMillis()
            // The date uses the device's default time zone, so the daily reset happens at local
            // midnight.
            val currentDate = SimpleDateFormat("yyyy-MM-dd").format(currentTime)
            // A new day resets the daily show and click counters
            if (lastShowDate != null && !lastShowDate.isBlank()) {
                if (lastShowDate != currentDate) {
                    AdPrefs.setAdShowDate(adType, currentDate)
                    AdPrefs.setAdShowDaily(adType, 0)
                    AdPrefs.setAdClickDaily(adType, 0)
                } else {
                    // On the same day, both counters must stay under their limits. For example, 3
                    // shows against a limit of 5 with 1 click against a limit of 1 gives false.
                    isDateValid = AdPrefs.getAdShowDaily(adType) < AdPrefs.getAdShowLimit(adType) && AdPrefs.getAdClickDaily(adType) < AdPrefs.getAdClickLimit(adType)
                }
            } else {
                AdPrefs.setAdShowDate(adType, currentDate)
                AdPrefs.setAdShowDaily(adType, 0)
                AdPrefs.setAdClickDaily(adType, 0)
            }
            showEnabled && isDateValid
        } catch (e: Exception) {
            e.printStackTrace()
            showEnabled
        }
    }
}
