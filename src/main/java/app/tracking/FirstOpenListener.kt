/*
 * Event callback that sets the lightning_first_open flag to false when the event fires; dismissal
 * does nothing.
 */
package app.tracking

import app.ads.EventCallback
import prefs.ConfigPrefs

class FirstOpenListener : EventCallback {

    override fun onEvent() {
        ConfigPrefs.store.encode(
            "lightning_first_open", false)
    }

    override fun onDismiss() {
    }
}
