package app.events

import com.valtavo.lightning.lightactivity.LightServerRoomActivity
import com.valtavo.lightning.lightadapter.LightServerRoomAdapter

class RefreshNodeListTask(private val activity: LightServerRoomActivity) {

    fun run() {
        val recyclerView = LightServerRoomActivity.getBinding(activity).recyclerView
        val serverAdapter = recyclerView.adapter as LightServerRoomAdapter
        serverAdapter.updateServers(activity.nodeList)
        serverAdapter.notifyDataSetChanged()
        activity.isRefreshing = false
    }
}
