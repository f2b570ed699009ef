/*
 * Acts as the one completion callback for the ads SDK's start-up, and it ignores the status it is
 * given.
 */
package startup

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** Passed to MobileAds.initialize; the ads are loaded later by the screens that show them. */
class AdsInitListener private constructor() : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }

    companion object {
        @JvmField
        val instance = AdsInitListener()
    }
}
