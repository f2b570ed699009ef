/*
 * Asks InterstitialAdManager to load an interstitial for pos, with the application instance as
 * context.
 */
package ad.interstitial

import com.valtavo.lightning.LightApplication

/** Runs 1500 ms after an interstitial appears and preloads the next one. */
class ShowDelayRunnable(private val pos: Int) : Runnable {
    override fun run() {
        InterstitialAdManager.loadAd(LightApplication.instance, pos)
    }
}
