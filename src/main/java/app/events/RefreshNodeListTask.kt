/*
 * Copies the activity's nodes into the server list adapter, redraws the whole list, then clears
 * the activity's isRefreshing flag. When used as a suspend lambda, invoke runs this work
 * synchronously.
 */
package app.events

import com.valtavo.lightning.lightactivity.LightServerRoomActivity
import app.adapter.ServerListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class RefreshNodeListTask(private val activity: LightServerRoomActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    fun run() {
        val recyclerView = activity.binding.list
        val serverAdapter = recyclerView.adapter as ServerListAdapter
        serverAdapter.updateServers(activity.nodes)
        serverAdapter.notifyDataSetChanged()
        activity.isRefreshing = false
    }
}
