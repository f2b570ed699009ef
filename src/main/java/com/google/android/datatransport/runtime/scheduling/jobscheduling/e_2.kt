package com.google.android.datatransport.runtime.scheduling.jobscheduling

import app.events.ConnectFailAdListener
import app.events.ConnectSuccAdListener
import app.events.ConnectSuccAdLoadListener
import app.events.NodeResponseHandler
import app.model.ResultCode
import app.net.AdManager
import app.net.ErrorResponseListener
import app.net.HeaderedStringRequest
import app.net.RequestManager
import app.tracking.ImageLoadUtils
import app.tracking.ServerConfig
import com.android.volley.Response

/** The app's own runnables that show the cached native ad on a report screen, or refresh the local info. */
class e_2 private constructor(private val kind: Int, private val target: Any) : Runnable {
    constructor(listener: ConnectFailAdListener) : this(0, listener)
    constructor(listener: ConnectSuccAdListener) : this(1, listener)
    constructor(listener: ConnectSuccAdLoadListener) : this(2, listener)
    constructor(manager: AdManager) : this(3, manager)

    override fun run() {
        when (kind) {
            0 -> (target as ConnectFailAdListener).onAdFailedToLoad()
            1 -> (target as ConnectSuccAdListener).onAdFailedToLoad()
            2 -> (target as ConnectSuccAdLoadListener).onAdFailedToLoad()
            else -> {
                // The initial server pick: NodeResponseHandler kind 1 stores the chosen node.
                val manager = target as AdManager
                val url = ServerConfig.BASE_URL + "/central/openplatform/appliance/release1.0/nodes/listview?applianceId=" + ServerConfig.APP_ID +
                        "&toolkitId=" + ImageLoadUtils.getDeviceId(manager.context) + "&commandMold=zeilightning"
                val configOver: (ResultCode) -> Unit = {}
                @Suppress("UNCHECKED_CAST")
                val listener = NodeResponseHandler(configOver) as Response.Listener<String>
                RequestManager.getInstance(manager.context).addToRequestQueue(
                    HeaderedStringRequest(url, listener, ErrorResponseListener(configOver)))
            }
        }
    }
}
