package app.events

import app.adapter.ServerListAdapter
import app.net.RequestManager
import app.tracking.ImageLoadUtils
import app.tracking.VpnState2
import app.tracking.ServerConfig
import app.model.NodeInfo
import com.alibaba.fastjson.JSON
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavo.lightning.lightactivity.LightServerRoomActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import prefs.ProxyPrefs

/**
 * 노드 목록 데이터 주입: 캐시 우선 → 네트워크 fallback.
 */
suspend fun nodeListCoroutine(activity: LightServerRoomActivity) {
    // NOTE: 1) 캐시된 노드 목록이 있으면 그것을 사용한다
    val raw = ProxyPrefs.store.decodeString("lightning_node_raw_info", "")
    // A non-blank cached response is used as-is; the API is called only when the cache is empty or
    // blank.
    if (!raw.isNullOrBlank()) {
        val jsonObj = JSON.parseObject(raw)
        val condition = jsonObj.getInteger("condition")
        // Only condition 200 is parsed. Otherwise activity.nodes keeps its previous value, but
        // the adapter below is still refreshed with it.
        if (condition != null && 200 == condition) {
            try {
                val str = jsonObj.getString("dataInfo")
                val serverInfoListType = object : TypeToken<List<NodeInfo?>?>() {}.type
                val list: MutableList<NodeInfo> = Gson().fromJson(str, serverInfoListType)
                activity.nodes = list as ArrayList<NodeInfo>
                // VpnState2.nodeList gets its own copy, so later in-place sorting of it does not
                // reorder activity.nodes.
                VpnState2.nodeList = ArrayList(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Views may only be changed on the main thread.
        withContext(Dispatchers.Main) {
            val adapter = activity.binding.list.adapter as ServerListAdapter
            adapter.updateServers(activity.nodes)
            adapter.notifyDataSetChanged()
            activity.setLoading(false)
        }
    } else {
        // NOTE: 2) 캐시가 없을 때만 서버 API를 호출해 최신 노드를 확보한다
        val url = ServerConfig.BASE_URL + "/central/openplatform/appliance/release1.0/nodes/listview?applianceId=" + ServerConfig.APP_ID + "&toolkitId=" + ImageLoadUtils.getDeviceId(activity) + "&commandMold=zeilightning"
        @Suppress("UNCHECKED_CAST")
        val listener = NodeResponseHandler(activity) as Response.Listener<String>
        val request = AuthenticatedStringRequest(url, listener, SyncErrorListener.INSTANCE)
        RequestManager.getInstance(activity).addToRequestQueue(request)
        // The finish listener is added to the shared queue, not to this request alone.
        RequestManager.getInstance(activity).getRequestQueue().addRequestFinishedListener(NodeRequestFinishedListener(request, activity))
    }
}
