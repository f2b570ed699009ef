/*
 * The three buttons each pass an index to ConnectFailClickListener. ConnectFailAdListener handles
 * the slot 5 native ad that NativeAdManager delivers. The ad view starts hidden, and on destroy
 * the handler's pending work and the shared native callback are both dropped.
 */
package com.valtavo.lightning.lightactivity

import ad.interstitial.NativeAdManager
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import app.events.ConnectFailAdListener
import app.events.ConnectFailClickListener
import binding.ItemSimpleBinding
import binding.NativeAdLargeBinding
import com.google.android.gms.ads.nativead.NativeAdView
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity

/**
 * Shown when a connect fails (time-out, no network, busy server): retry (title), switch server
 * (header) or back to main (icon); a native ad of slot 5 below.
 */
class LightConnectFailActivity : LightBaseActivity() {

    override val binding get() = super.binding as ItemSimpleBinding

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Looked up on first use rather than at construction, when the activity has no views yet.
     */
    val nativeAdView = lazy<NativeAdView> { findViewById(R.id.connect_fail_native_content) }

    override fun inflateBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_light_connect_fail, null, false)
        return ItemSimpleBinding(
            view as ConstraintLayout, ViewCompat.requireViewById(view, R.id.icon), ViewCompat.requireViewById(view, R.id.title),
            ViewCompat.requireViewById(view, R.id.image), NativeAdLargeBinding.bind(ViewCompat.requireViewById(view, R.id.connect_fail_native_content)),
            ViewCompat.requireViewById(view, R.id.header), ViewCompat.requireViewById(view, R.id.label), ViewCompat.requireViewById(view, R.id.locate),
            ViewCompat.requireViewById(view, R.id.locate_label), ViewCompat.requireViewById(view, R.id.price)
        )
    }

    override fun setupViews() {
        // Starts hidden; nothing in this class makes it visible again.
        nativeAdView.value.visibility = View.GONE
        binding.title.setOnClickListener(ConnectFailClickListener(this, 0))
        binding.header.setOnClickListener(ConnectFailClickListener(this, 1))
        binding.icon.setOnClickListener(ConnectFailClickListener(this, 2))
        // No request is made when slot 5's limits forbid it, and the ad view then stays hidden.
        if (NativeAdManager.canShowAd(5)) {
            NativeAdManager.requestNativeAd(ConnectFailAdListener(this))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every runnable and message still queued on mainHandler, so none of them runs
        // after destroy.
        mainHandler.removeCallbacksAndMessages(null)
        // NativeAdLoadCallback invokes NativeAdManager.nativeAdCallback on every load. Clearing it
        // keeps a late load from calling a callback that belongs to this destroyed screen.
        NativeAdManager.nativeAdCallback = null
    }
}
