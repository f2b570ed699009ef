package com.google.android.datatransport.runtime.scheduling.jobscheduling

import app.events.ConnectFailAdListener
import app.events.ConnectSuccAdListener
import app.events.ConnectSuccAdLoadListener
import app.net.AdManager

/** The app's own runnables that show the cached native ad on a report screen, or refresh the local info. */
class e_2 private constructor(private val kind: Int, private val target: Any) : Runnable {
    constructor(listener: ConnectFailAdListener) : this(0, listener)
    constructor(listener: ConnectSuccAdListener) : this(1, listener)
    constructor(listener: ConnectSuccAdLoadListener) : this(2, listener)
    constructor(manager: AdManager) : this(3, manager)

    override fun run() {
        when (kind) {
            0, 1, 2 -> TODO("ads: show the cached native ad")
            else -> TODO("net: body of AdManager.refreshLocalInfo")
        }
    }
}
