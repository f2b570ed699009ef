/*
 * Runs as a coroutine body. The start-up steps are called one after another inside the one suspend
 * invoke, each through the AdManager instance for this application.
 */
package startup

import android.app.Application
import app.model.AnalyticsEvent
import app.net.AdManager
import app.tracking.AnalyticsTracker
import app.tracking.FirstOpenListener
import kotlinx.coroutines.CoroutineScope
import prefs.ConfigPrefs
import kotlin.coroutines.Continuation

/** Start-up work launched by LightApplication: product config sync, the initial server pick and the first-open event. */
class InitTask(private val application: Application, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AdManager.getInstance(application).syncConfig()
        AdManager.getInstance(application).pickInitialServer()
        // The flag stays true until FirstOpenListener sees the event through.
        if (ConfigPrefs.store.decodeBool("lightning_first_open", true)) {
            AnalyticsTracker.sendEvent(application, AnalyticsEvent.SaveUser.eventName, callback = FirstOpenListener())
        }
    }
}
