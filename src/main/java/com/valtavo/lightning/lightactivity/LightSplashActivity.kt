/*
 * The splash flow is driven by handler messages and callbacks. initialize starts the progress tick
 * and waits on UiFlags.agreeResult, which it sets at once when the agreement is already stored;
 * otherwise it opens LightAgreeActivity. loadAdFor arms the time-out and starts the ad load, and
 * showAd either shows the ad or falls through to SplashRunnable kind 0. isPaused and isFinished
 * stop a late step from showing an ad on a screen the user has left.
 */
package com.valtavo.lightning.lightactivity

import ad.interstitial.InterstitialAdManager
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.LiveDataObserver
import app.events.SplashRunnable
import app.events.SplashTimeoutCallback
import app.events.TimerHandlerCallback
import binding.ItemAnimationBinding
import com.airbnb.lottie.LottieAnimationView
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity
import livedata.UiFlags
import prefs.ConfigPrefs

/**
 * Launcher: ticks the progress label, asks for the agreement once, fetches the ad config, then
 * shows the splash interstitial (slot 2) or gives up after SPLASH_TIMEOUT_MS and opens the main
 * screen.
 */
class LightSplashActivity : LightBaseActivity() {
    companion object {
        /**
         * The time-out is counted from the moment loadAdFor runs, not from launch.
         */
        const val SPLASH_TIMEOUT_MS = 10000L

        /** Loads the splash interstitial (pos goes to the ad reports); SplashTimeoutCallback hears when it is ready. */
        @JvmStatic
        fun loadAdFor(activity: LightSplashActivity, tag: String, pos: Int) {
            // Posted before the load starts, so a load that never reports still ends in
            // timeoutRunnable (SplashRunnable kind 1). onNavigateToMain removes it.
            activity.handler.postDelayed(activity.timeoutRunnable, SPLASH_TIMEOUT_MS)
            InterstitialAdManager.loadAdWithListener(activity, pos, SplashTimeoutCallback(activity, System.currentTimeMillis()))
        }

        /** Shows the ready interstitial if the slot's caps allow; the main screen opens once it is up, failed or skipped. */
        @JvmStatic
        fun showAd(activity: LightSplashActivity, tag: String, pos: Int, tag2: String) {
            // When the slot's caps forbid the ad, this goes straight on with SplashRunnable kind
            // 0, the same step that runs after the ad.
            if (!InterstitialAdManager.canShowAd(pos)) return SplashRunnable(activity, 0).run()
            InterstitialAdManager.showInterAd(pos, activity) { SplashRunnable(activity, 0).run() }
        }

        /** The step after SplashTimeoutCallback's wait: the slot 2 ad is shown unless the splash is gone. */
        @JvmStatic
        fun runSplashStep(activity: LightSplashActivity, tag: String, step: Int, tag2: String) {
            // Skipped when the splash is finishing, destroyed or paused, so no ad appears over a
            // screen the user has left; nothing here retries the step.
            if (activity.isFinished || activity.isPaused) return
            showAd(activity, tag2, 2, tag)
        }
    }

    @JvmField
    var navigated = false
    @JvmField
    var progress = 0
    var isPaused = false
    /**
     * True from the moment finish() is called, before onDestroy runs.
     */
    val isFinished: Boolean get() = isFinishing || isDestroyed
    val handler = Handler(Looper.getMainLooper(), TimerHandlerCallback(this))
    /**
     * A single instance posted by loadAdFor; the handler's clear-all calls remove it along with
     * everything else.
     */
    val timeoutRunnable = SplashRunnable(this, 1)

    override fun inflateBinding(): ItemAnimationBinding {
        val view = layoutInflater.inflate(R.layout.activity_light_splash, null, false)
        return ItemAnimationBinding(
            view as ConstraintLayout, view.findViewById<ImageView>(R.id.icon), view.findViewById<ImageView>(R.id.image),
            view.findViewById<TextView>(R.id.title), view.findViewById<LottieAnimationView>(R.id.animation),
            view.findViewById<TextView>(R.id.price), view.findViewById<TextView>(R.id.price_label)
        )
    }

    override fun initialize() {
        // Sends the first empty message to TimerHandlerCallback before anything else starts.
        handler.sendEmptyMessage(Math.abs(-540635008))
        // The observer is registered first. LiveData keeps the value, so it is delivered once this
        // activity is started, even if the value is set right below.
        UiFlags.agreeResult.observe(this, LiveDataObserver(this))
        if (ConfigPrefs.store.decodeBool("lightning_agree_policy", false)) {
            // setValue rather than postValue, because this runs on the main thread.
            UiFlags.agreeResult.setValue(true)
        } else {
            // The agreement screen opens on top of the splash, which pauses underneath it.
            startActivity(Intent(this, LightAgreeActivity::class.java))
        }
    }

    /** The ad path leaves: the time-out and the progress tick are dropped. */
    fun onNavigateToMain() {
        // Clears every pending message and runnable on the handler, including timeoutRunnable and
        // the progress tick.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    override fun onPause() {
        super.onPause()
        // Set while another screen, such as the agreement, covers the splash; runSplashStep checks
        // it.
        isPaused = true
    }

    override fun onDestroy() {
        // Cleared before super, so no queued message or runnable runs after destroy.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
