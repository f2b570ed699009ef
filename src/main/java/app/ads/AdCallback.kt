/*
 * Listener for ad lifecycle events: load success or failure, click, close and impression.
 */
package app.ads

interface AdCallback {

   fun onAdLoaded()
    fun onAdFailedToLoad()
     fun onAdClicked()
     fun onAdClosed()
    fun onAdImpression()
}
