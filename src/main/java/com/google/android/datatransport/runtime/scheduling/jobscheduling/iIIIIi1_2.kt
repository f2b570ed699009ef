package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.view.View
import app.ads.LifecycleListener
import app.dialog.ConfirmDialog
import app.events.NativeAdListener
import app.net.AdManager
import com.valtavo.lightning.lightactivity.LightMainActivity

/** The app's own runnables that show a dialog on a view, show the cached native ad, or run the local-info request. */
class iIIIIi1_2 private constructor(private val kind: Int, private val first: Any, private val second: Any) : Runnable {
    constructor(dialog: ConfirmDialog, anchor: View) : this(0, dialog, anchor)
    constructor(listener: NativeAdListener, activity: LightMainActivity) : this(1, listener, activity)
    constructor(manager: AdManager, callback: LifecycleListener) : this(2, manager, callback)

    override fun run() {
        when (kind) {
            0 -> (first as ConfirmDialog).show(second as View)
            1 -> (first as NativeAdListener).onAdFailedToLoad()
            else -> (first as AdManager).addListener(second as LifecycleListener)
        }
    }
}
