/*
 * The pair of hooks through which an interstitial load reports its outcome.
 */
package app.ads

/**
 * Told how an interstitial load ended: onAdReady when an ad is cached, onNoAd when none came.
 */
interface InterAdLoadListener {
   fun onAdReady()
   fun onNoAd()
}
