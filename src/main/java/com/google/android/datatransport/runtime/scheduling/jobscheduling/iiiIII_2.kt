package com.google.android.datatransport.runtime.scheduling.jobscheduling

import ad.interstitial.NativeAdManager

/** The app's own runnables that preload the next native ad after a report screen's impression. */
object iiiIII_2 {
    @JvmField
    val c = Runnable { NativeAdManager.loadNativeAd() }

    @JvmField
    val d = Runnable { NativeAdManager.loadNativeAd() }
}
