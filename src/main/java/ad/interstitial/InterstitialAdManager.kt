/*
 * Keeps up to two preloaded interstitial ads: one loaded while VpnState is CONNECTED and one
 * loaded in any other state. It shows whichever of the two is usable for a requested position.
 * Loads go through loadAd or loadAdWithListener, which choose loadConnectedAd or loadNormalAd.
 * Each load path guards against overlap with its own flag, checks the daily gate in canShowAd,
 * reuses a cache that is still available, picks an ad unit id from AdPrefs with fallbacks, and
 * fills its cache field from the SDK callback. showInterAd prefers the connected cache, books
 * shows and first clicks in AdPrefs once the ad appears, and starts a reload when nothing is
 * cached. Both load paths share the single adListener field.
 */
package ad.interstitial

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.valtavo.lightning.LightApplication
import app.ads.InterAdLoadListener
import app.model.ConnectionStatus2
import app.tracking.AnalyticsTracker
import app.tracking.ErrorTrackingJob
import app.tracking.VpnState
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.text.TextUtils
import prefs.AdPrefs

/**
 * 插屏广告管理器
 * 允许用户提前加载广告，显示广告
 */
object InterstitialAdManager {
    /**
     * Lets Java callers reach the singleton as the static field InterstitialAdManager.instance.
     */
    @JvmField
    val instance = this
    /**
     * Filled only from the onAdLoaded callbacks. showInterAd reads both caches and tries
     * connectedInterAd first.
     */
    var normalInterAd: InterstitialAdCache? = null              //普通插屏
    var connectedInterAd: InterstitialAdCache? = null           //连接后插屏

    /**
     * Set true just before InterstitialAd.load and cleared in its callbacks or when the load
     * throws. While it is true, further load calls return without notifying any listener.
     */
    var isNormalLoading = false
    var isConnectedLoading = false
    /**
     * Only loadAdWithListener replaces this, and nothing here clears it. A listener set once
     * therefore also hears the results of later loads started through loadAd or by showInterAd.
     */
    var adListener: InterAdLoadListener? = null // 广告监听器，用于通知加载结果

    /**
     * Used to post ShowDelayRunnable on the main thread 1500 ms after an ad appears.
     */
    var mainHandler = Handler(Looper.getMainLooper()) // 主线程处理器，用于在主线程中执行代码

    /**
     * 活动恢复时的处理方法
     * @param currentActivity 当前恢复的Activity
     */
    fun onActivityResumed(currentActivity: Activity) {
        // Any state other than CONNECTING (including CONNECTED) may show the position 2 ad. No
        // completion callback is passed.
        if (VpnState.state != ConnectionStatus2.CONNECTING) { //不处于连接中
            if (canShowAd(2)) {
                showInterAd(2, currentActivity, null)
            }

        }
    }

    /** Slot 0, the normal interstitial, when it may still show today (the server room's close). */
    fun show(activity: Activity) {
        // showInterAd may display the connected cache here as well. Shows and clicks are still
        // booked under position 0.
        if (canShowAd(0)) {
            showInterAd(0, activity, null)
        }
    }

    /**
     * 加载广告方法（不带监听器）
     * 根据当前VPN连接状态加载不同的广告
     * @param activity 当前Activity上下文
     * @param pos 广告位置标识
     */
    fun loadAd(activity: Context, pos: Int) {
        // The state is read once at call time. Only CONNECTED uses the connected path; CONNECTING
        // and every other state load the normal ad.
        if (VpnState.state == ConnectionStatus2.CONNECTED) { // VPN已连接
            loadConnectedAd(activity, pos)
        } else {                                 // VPN未连接
            loadNormalAd(activity, pos)
        }
    }

    /**
     * 加载广告方法（带监听器）
     * 根据当前VPN连接状态加载不同的广告
     * @param activity 当前Activity上下文
     * @param pos 广告位置标识
     * @param listener 广告加载结果监听器
     */
    fun loadAdWithListener(activity: Context, pos: Int, listener: InterAdLoadListener?) {
        // The listener is stored before any load logic runs, so it stays set after this call
        // returns.
        adListener = listener
        if (VpnState.state == ConnectionStatus2.CONNECTED) { // VPN已连接
            loadConnectedAd(activity, pos)
        } else {                                 // VPN未连接
            loadNormalAd(activity, pos)
        }
    }

    /**
     * 加载普通插屏广告
     * 当用户未连接VPN时使用的广告加载逻辑
     * @param context 当前上下文
     * @param pos 广告位置标识
     */
    fun loadNormalAd(context: Context, pos: Int) {
        try {
            // A caller gets no answer from this early return. The running load's callback later
            // notifies whatever adListener holds at that moment.
            if (isNormalLoading) {                                           // 防止重复加载
                return
            }
            // Loading goes ahead if any of positions 0 to 4 still passes canShowAd, not only pos.
            // Here pos serves only as the analytics tag.
            val canShow0 = canShowAd(0)
            val canShow4 = canShowAd(4)
            val canShow1 = canShowAd(1)
            val canShow2 = canShowAd(2)
            val canShow3 = canShowAd(3)
            if (!(canShow0 || canShow4 || canShow1 || canShow2 || canShow3)) {
                // onNoAd is called whenever no new ad comes out of this call: every slot is
                // blocked, no unit id is set, or the load fails. onAdReady is called when an ad is
                // already cached or has just been cached.
                adListener?.onNoAd()
                return
            }
            // A cached ad that is no longer available falls through, and the new load overwrites
            // normalInterAd.
            if (normalInterAd != null) {                          // 检查是否已有缓存的广告
                if (normalInterAd!!.isAvailable()) {
                    adListener?.onAdReady() // 已有可用广告，通知监听器
                    return
                }
            }
            // Ids are tried in the order 0, 2, 1. For example, if id 0 is empty and id 2 is set,
            // id 2 is loaded.
            var adUnitId = AdPrefs.getAdId(0)                   // 普通插屏ID优先
            if (TextUtils.isEmpty(adUnitId)) {                   // 普通插屏ID不存在，使用备用ID
                adUnitId = AdPrefs.getAdId(2)
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = AdPrefs.getAdId(1)
                    if (TextUtils.isEmpty(adUnitId)) {
                        adUnitId = ""                         // 均不存在则为空
                    }
                }
            }
            // If all three lookups come up empty, the call ends with onNoAd and the loading flag
            // is never raised.
            if (TextUtils.isEmpty(adUnitId)) {
                adListener?.onNoAd()
                return
            }
            // Raised only after every early return, so those returns leave the flag false.
            isNormalLoading = true
            val request = AdRequest.Builder().build()                      // 创建广告请求
            // The load is asynchronous. The reportAdLoad call below runs before either callback
            // fires.
            InterstitialAd.load(context,adUnitId,request,object :InterstitialAdLoadCallback(){
                override fun onAdFailedToLoad(adError: LoadAdError) { // 广告加载失败回调
                    super.onAdFailedToLoad(adError)
                    isNormalLoading = false                       // 重置加载状态
                    adListener?.onNoAd()                      // 通知监听器广告加载失败
                    AnalyticsTracker.reportAdLoadFailure(adUnitId, pos.toString(), adError.message)
                }

                override fun onAdLoaded(ad: InterstitialAd) { // 广告加载成功回调
                    super.onAdLoaded(ad)
                    try {
                        val insertCache = InterstitialAdCache()               // 创建广告缓存对象

                        insertCache.interstitialAd = ad             // 保存广告实例
                        insertCache.loadTime = System.currentTimeMillis() // 记录加载时间
                        // Replaces any previous cache object. Clearing the flag in finally lets
                        // the next load run even if building the cache threw.
                        normalInterAd = insertCache                           // 保存到普通广告缓存
                    } catch (e: Exception) {
                    } finally {
                        isNormalLoading = false                           // 重置加载状态
                    }
                    // Reached even when the cache assignment threw, so onAdReady does not
                    // guarantee that normalInterAd was filled.
                    adListener?.onAdReady()                          // 通知监听器广告加载成功
                    AnalyticsTracker.reportAdLoadSuccess(adUnitId, pos.toString())

                    try {
                        // The state is checked when the ad arrives, not when the load started, so
                        // a normal-path ad can still get the paid listener. This path tags it 0;
                        // the connected path uses 1.
                        if (VpnState.state == ConnectionStatus2.CONNECTED) { // VPN已连接
                            ad.onPaidEventListener =               // 设置付费事件监听
                                AdPaidEventListener(adUnitId, 0) // 创建付费监听器
                        }
                    } catch (_: java.lang.Exception) {
                    }                                                // 忽略设置监听器时的异常
                }
            })
            AnalyticsTracker.reportAdLoad(adUnitId, pos.toString())
        } catch (e: Exception) {
            // Covers exceptions thrown before or during the load call. The flag is cleared but the
            // listener is not told.
            isNormalLoading = false                                         // 异常时重置加载状态
        }
    }

    /**
     * 加载连接后插屏广告
     * 当用户已连接VPN时使用的广告加载逻辑
     * @param activity 当前Activity上下文
     * @param pos 广告位置标识
     */
    fun loadConnectedAd(activity: Context, pos: Int) {
        try {
            if (isConnectedLoading) {                                         // 防止重复加载
                return
            }
            // Uses the same five-position gate as the normal path, so pos again serves only as the
            // analytics tag.
            var canShow0 = canShowAd(0)
            var canShow4 = canShowAd(4)
            var canShow1 = canShowAd(1)
            var canShow2 = canShowAd(2)
            var canShow3 = canShowAd(3)
            if (!(canShow0 || canShow4 || canShow1 || canShow2 || canShow3)) {
                adListener?.onNoAd()
                return
            }
            if (connectedInterAd != null) {                             // 检查是否已有缓存的广告
                if (connectedInterAd!!.isAvailable()) {
                    adListener?.onAdReady() // 已有可用广告，通知监听器
                    return
                }
            }

            // Only ids 4 and then 3 are tried. There is no third fallback as in the normal path.
            var adUnitId = AdPrefs.getAdId(4)              // 连接后插屏ID优先
            if (TextUtils.isEmpty(adUnitId)) {                   // 连接后插屏ID不存在，使用备用ID
                adUnitId = AdPrefs.getAdId(3)
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = ""
                }
            }
            if (adUnitId.isEmpty()) {
                adListener?.onNoAd()
                return
            }
            // Set only once an id exists, so the early returns above leave the flag false.
            isConnectedLoading = true
            val request = AdRequest.Builder().build()
            InterstitialAd.load(activity,adUnitId,request,object :InterstitialAdLoadCallback()
            {
                override fun onAdFailedToLoad(adError: LoadAdError) { // 广告加载失败回调
                    super.onAdFailedToLoad(adError)
                    isConnectedLoading = false                    // 重置加载状态
                    adListener?.onNoAd()                      // 通知监听器广告加载失败
                    AnalyticsTracker.reportAdLoadFailure(adUnitId, pos.toString(), adError.message)
                }

                override fun onAdLoaded(ad: InterstitialAd) { // 广告加载成功回调
                    super.onAdLoaded(ad)
                    try {
                        val insertCache = InterstitialAdCache()               // 创建广告缓存对象

                        insertCache.interstitialAd = ad             // 保存广告实例
                        insertCache.loadTime = System.currentTimeMillis() // 记录加载时间
                        connectedInterAd = insertCache                        // 保存到连接后广告缓存
                    } catch (_: java.lang.Exception) {
                    } finally {
                        // Cleared in finally, so a failure while building the cache does not block
                        // later loads.
                        isConnectedLoading = false
                    }                                                 // 重置加载状态
                    // Called even if storing connectedInterAd threw.
                    adListener?.onAdReady()                          // 通知监听器广告加载成功
                    AnalyticsTracker.reportAdLoadSuccess(adUnitId, pos.toString())
                    try {
                        if (VpnState.state == ConnectionStatus2.CONNECTED) { // VPN已连接
                            ad.onPaidEventListener =               // 设置付费事件监听
                                AdPaidEventListener(adUnitId, 1) // 创建付费监听器
                        }
                    } catch (_: java.lang.Exception) {
                    }                                                // 忽略设置监听器时的异常
                }
            })
            AnalyticsTracker.reportAdLoad(adUnitId, pos.toString())
        } catch (e: Exception) {
            // The flag is reset, but the listener gets no onNoAd here.
            isConnectedLoading = false                                         // 异常时重置加载状态
        }
    }

    /**
     * 显示插屏广告
     * 根据广告位置显示相应的插屏广告
     * @param pos 广告位置标识
     * @param activity 当前Activity上下文
     */
    fun showInterAd(pos: Int, activity: Activity, unitCallback: (() -> Unit)?) {
        try {
            //后台不执行操作
            if (LightApplication.isBackground) {//后台
                unitCallback?.invoke()
                var errMsg = "Inter-Background:$pos"
                try {
                    GlobalScope.launch(Dispatchers.IO, block = ErrorTrackingJob(errMsg, null))
                } catch (e: Exception) {
                }
                return
            }

            // Passes if any of positions 0 to 4 is still under its limits. For example, position 2
            // at its daily cap still shows while position 0 is open, and the show is counted under
            // 2.
            val canShow0 = canShowAd(0)
            val canShow4 = canShowAd(4)
            val canShow1 = canShowAd(1)
            val canShow2 = canShowAd(2)
            val canShow3 = canShowAd(3)
            if (!(canShow0 || canShow4 || canShow1 || canShow2 || canShow3)) {
                unitCallback?.invoke()
                var errMsg = "Inter-ShowLimit:$pos"
                try {
                    GlobalScope.launch(Dispatchers.IO, block = ErrorTrackingJob(errMsg, null))
                } catch (e: Exception) {
                }
                return
            }

            //优先使用连接后插屏缓存，其次普通插屏缓存
            var insertCache: InterstitialAdCache? = null
            // Both fields are copied into locals so the checks and the later use see the same
            // objects even if a load callback replaces a field in between.
            val insertCacheC = connectedInterAd
            val insertCacheN = normalInterAd
            if (insertCacheC != null && insertCacheC.isAvailable()) {//连接后插屏缓存可用
                insertCache = insertCacheC
            } else if (insertCacheN != null && insertCacheN.isAvailable()) { //普通插屏缓存可用
                insertCache = insertCacheN
            }

            val cache = insertCache
            if (cache != null) {
                val insertAd = cache.interstitialAd
                // Installed before show() so the show, click and failure events reach this object.
                insertAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    // Belongs to this callback object, so each show books at most one click in
                    // AdPrefs.
                    private var clickRecorded = false
                    /**
                     * 插屏广告点击回调
                     */
                    override fun onAdClicked() {
                        // 仅第一次点击计数
                        if (!clickRecorded) {
                            AdPrefs.addAdClickCount(pos) // 广告点击今日次数+1
                            clickRecorded = true
                            val placeId = insertAd?.adUnitId ?: ""
                            AnalyticsTracker.trackAdClick(activity, placeId, pos.toString())
                        }
                    }

                    // Nothing happens on dismissal, because unitCallback already ran when the ad
                    // appeared.
                    override fun onAdDismissedFullScreenContent() {
                    }

                    // On a show failure, unitCallback runs and the error is reported. The counters
                    // and the used flag stay unchanged.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when fullscreen content failed to show.
                        unitCallback?.invoke()
                        var errMsg = "Inter-ShowError:$pos ; ${adError.message}"
                        try {
                            GlobalScope.launch(Dispatchers.IO, block = ErrorTrackingJob(errMsg, null))
                        } catch (e: Exception) {
                        }
                    }

                    override fun onAdImpression() {
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        cache.used = true                               // 标记广告已使用
                        AdPrefs.addAdShowCount(pos) // 广告今日展示次数+1
                        unitCallback?.invoke() // 通知回调

                        // ShowDelayRunnable receives the position and runs on the main thread 1.5
                        // seconds after the ad appears.
                        mainHandler.postDelayed(ShowDelayRunnable(pos),1500)

                        // Only position 3 installs InterAdPaidListener at show time. This replaces
                        // any AdPaidEventListener set when the ad loaded.
                        if (pos == 3) {
                            if (insertAd != null) {
                                insertAd.onPaidEventListener =                 // 设置付费事件监听器
                                    InterAdPaidListener(insertAd) // 记录付费事件
                            }
                        }

                        val placeId = insertAd?.adUnitId ?: ""
                        AnalyticsTracker.reportAdShow(placeId, pos.toString())

                    }
                }
                if (insertAd == null) {
                    return
                }
                insertAd.show(activity)
            } else {
                //通知回调
                unitCallback?.invoke()

                // When nothing is cached, unitCallback runs first and a reload starts. While
                // connected, the reload happens without checking any id.
                if (VpnState.state == ConnectionStatus2.CONNECTED) { //连接状态
                    loadAd(LightApplication.instance,pos)
                } else { // 非连接状态
                    // When not connected, positions 0, 1 and 2 reload only if their own id is set;
                    // other positions always reload. loadNormalAd then applies its own id
                    // fallback.
                    if (pos == 1 || pos == 2 || pos == 0) {
                        val adId = AdPrefs.getAdId(pos)
                        if (!(adId == null || TextUtils.isEmpty(adId))) {// 该位置配置了广告ID才加载
                            loadAd(LightApplication.instance,pos)
                        }
                    } else {
                        loadAd(LightApplication.instance,pos) // 引发或重新加载广告
                    }
                }
                // Reported as an empty-cache event even when a reload was just started.
                var errMsg = "Inter-EmptyBean:$pos"
                try {
                    GlobalScope.launch(Dispatchers.IO, block = ErrorTrackingJob(errMsg, null))
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
            // Any exception still runs unitCallback and is reported as a show crash. A callback
            // already run before the throw can therefore run twice.
            unitCallback?.invoke()
            e.printStackTrace()
            var errMsg = "Inter-ShowCrash:$pos ; ${e.message}"
            try {
                GlobalScope.launch(Dispatchers.IO, block = ErrorTrackingJob(errMsg, null))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 检查广告是否可以显示
     * 根据广告开关和展示上限判断
     * @param pos 广告位置标识
     * @return 是否可以显示广告
     */
    @SuppressLint("SimpleDateFormat")
    fun canShowAd(pos: Int): Boolean {
        // Every decision for a position comes from its own keys in this store.
        val mv = AdPrefs.store // 获取MMKV实例
        // Defaults to false, so a position whose switch was never written can never show.
        var enable = mv.decodeBool("Light_Ad_CanShow_Pre$pos", false)
        var real = true
        try {
            // 检查并重置每日广告展示计数
            val adShowDateKey ="lightning_show_ad_daily_$pos"
            var adShowDate = mv.decodeString(adShowDateKey, "") // 获取广告展示日期
            val dateTime = System.currentTimeMillis()
            // Today's date is formatted in the device's default time zone. A new day is detected
            // when this string differs from the stored date.
            val today = SimpleDateFormat("yyyy-MM-dd").format(dateTime) // 获取当前日期
            var adCount = true
            var clickCount = true
            // 如果是新的一天，保存日期并重置计数器
            if (adShowDate == null || TextUtils.isEmpty(adShowDate)) { // 处理空值
                AdPrefs.setAdShowDate(pos, today)
                AdPrefs.setAdShowDaily(pos, 0)
                AdPrefs.setAdClickDaily(pos, 0)
            } else if (adShowDate != today) { // 处理日期变化
                AdPrefs.setAdShowDate(pos, today)
                AdPrefs.setAdShowDaily(pos, 0)
                AdPrefs.setAdClickDaily(pos, 0)
            } else { // 日期相同，检查计数
                // 判断今日广告展示和点击次数是否达到上限
                adCount = AdPrefs.getAdShowDaily(pos) < AdPrefs.getAdShowLimit(pos)
                clickCount = AdPrefs.getAdClickDaily(pos) < AdPrefs.getAdClickLimit(pos)
            }
            // If anything above throws, this line is skipped and real stays true, so the result
            // falls back to the switch alone.
            real = adCount && clickCount
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both the switch and the daily counts must allow it. A disabled position returns false
        // even on a fresh day.
        return enable && real // 同时满足开关和展示上限才可显示
    }
}
