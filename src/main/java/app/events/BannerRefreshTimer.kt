/*
 * Waits the given milliseconds, then sets NativeAdManager.adEnabled to true so a native ad can
 * show again.
 */
package app.events

import android.os.CountDownTimer
import ad.interstitial.NativeAdManager

class BannerRefreshTimer(countdown: Long) : CountDownTimer(countdown, 1000) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        NativeAdManager.adEnabled = true
    }
}
