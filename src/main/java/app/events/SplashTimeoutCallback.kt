/*
 * Handles the splash interstitial becoming ready. It shows the ad at once when more than 2000 ms
 * have passed since startTime, and otherwise posts a SplashRunnable to run 2000 ms later. A
 * missing ad is ignored.
 */
package app.events

import app.ads.InterAdLoadListener
import ad.interstitial.InterstitialAdManager
import com.valtavo.lightning.lightactivity.LightSplashActivity

class SplashTimeoutCallback(
    private val activity: LightSplashActivity,
    private val startTime: Long
) : InterAdLoadListener {
    override fun onNoAd() {
    }

    override fun onAdReady() {
        if (activity.isFinished || activity.isPaused) return

        // 检查是否超过2秒，如果超过则直接显示广告
        if (System.currentTimeMillis() - startTime > 2000L) {
            // At exactly 2000 ms elapsed the else branch still waits; at 500 ms elapsed the
            // runnable fires about 2500 ms after startTime.
            LightSplashActivity.showAd(
                activity,
                "lightning",
                2,
                "light"
            )
        } else {
            // 如果不到2秒，则再等待2秒
            InterstitialAdManager.mainHandler.postDelayed(
                SplashRunnable(activity, 2),
                2000L
            )
        }
    }
}
