/*
 * An action that, when invoked, asks LightSplashActivity to load an ad for this activity with the
 * arguments "light" and 2.
 */
package app.events

import com.valtavo.lightning.lightactivity.LightSplashActivity

class SplashDelayedLoad(
    private val activity: LightSplashActivity
) : Function0<Unit> {
    override fun invoke() {
        LightSplashActivity.loadAdFor(activity, "light", 2)
    }
}
