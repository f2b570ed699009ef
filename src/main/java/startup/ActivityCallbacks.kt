/*
 * Tracks foreground state with a counter, registered as activity lifecycle callbacks. Only start
 * and stop matter, and the shared flag on LightApplication carries the state from one to the
 * other.
 */
package startup

import ad.interstitial.InterstitialAdManager
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.valtavo.lightning.LightApplication

/**
 * Counts the started activities: with none left the app is in the background
 * (LightApplication.isBackground); coming back to the front runs the interstitial resume hook.
 */
class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        started++
        if (LightApplication.isBackground) {
            // The flag is cleared before the hook runs, so only the first start after going to the
            // background calls onActivityResumed.
            LightApplication.isBackground = false
            InterstitialAdManager.onActivityResumed(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Android starts the next activity before it stops the one being replaced, so moving
        // between screens never brings the count to zero.
        started--
        if (started == 0) {
            LightApplication.isBackground = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
