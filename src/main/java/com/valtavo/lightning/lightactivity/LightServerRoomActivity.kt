/*
 * The node picker. setupViews wires up the list and buttons and makes the first load. refreshNodes
 * uses isRefreshing to prevent overlapping loads and runs nodeListCoroutine on the IO dispatcher.
 * onServerSelected copies the tapped node into ConnectionPrefs, signals UiFlags.serverSelected and
 * finishes. Messages sent to handler are handled by TimerHandlerCallback, and any that are still
 * pending are cleared on destroy.
 */
package com.valtavo.lightning.lightactivity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ServerListAdapter
import app.decor.ItemSpacingDecoration
import app.dialog.ConfirmDialog
import app.events.RoomClickListener
import app.events.ShowRefreshHintTask
import app.events.TimerHandlerCallback
import app.events.nodeListCoroutine
import app.model.ConnectionStatus2
import app.model.NodeInfo
import app.tracking.VpnState
import binding.ItemRecyclerBinding
import com.airbnb.lottie.LottieAnimationView
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livedata.UiFlags
import prefs.ConnectionPrefs
import prefs.ProxyPrefs

/**
 * The server list: nodes from the cached list or the backend, sorted by sortKey on demand. A
 * refresh drops the cache; while connected it first asks to stop the tunnel. A tap stores the
 * server for the main screen (MainStateObserver 6) and closes the list.
 */
class LightServerRoomActivity : LightBaseActivity() {
    override val binding get() = super.binding as ItemRecyclerBinding

    /**
     * The list the loading code fills. A tap indexes the adapter's own servers list, not this one.
     */
    @JvmField
    var nodes = ArrayList<NodeInfo>()
    var isRefreshing = false
        set(value) {
            // Every write also shows or hides the animation and its label together, with the label
            // following the animation's visibility. The setter touches binding, so it must not run
            // before inflation.
            field = value
            binding.animation.visibility = if (value) View.VISIBLE else View.GONE
            binding.root.findViewById<View>(R.id.animation_label).visibility = binding.animation.visibility
        }
    // 1 ascending, 2 descending (RoomClickListener)
    var sortOrder = 1
    @JvmField
    val delayedMessageId = 2001
    val handler = Handler(Looper.getMainLooper(), TimerHandlerCallback(this))
    /**
     * Created on first use and bound to this activity.
     */
    val loadingDialog: Lazy<ConfirmDialog?> = lazy { ConfirmDialog(this) }

    override fun inflateBinding(): ItemRecyclerBinding {
        val view = layoutInflater.inflate(R.layout.activity_light_server_room, null, false)
        return ItemRecyclerBinding(
            view as ConstraintLayout, view.findViewById<ImageView>(R.id.icon), view.findViewById<LottieAnimationView>(R.id.animation),
            view.findViewById<RecyclerView>(R.id.list), view.findViewById<ImageView>(R.id.image),
            view.findViewById<ImageView>(R.id.thumbnail), view.findViewById<TextView>(R.id.animation_label)
        )
    }

    override fun setupViews() {
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.addItemDecoration(ItemSpacingDecoration())
        // The lambda routes each tap back into onServerSelected with the row position.
        binding.list.adapter = ServerListAdapter(this) { position -> onServerSelected(position) }
        // icon closes, image refreshes, thumbnail (the sort icon) toggles the order
        binding.icon.setOnClickListener(RoomClickListener(this, 0))
        binding.image.setOnClickListener(RoomClickListener(this, 1))
        binding.thumbnail.setOnClickListener(RoomClickListener(this, 2))
        // false keeps the cached node list for the first load.
        refreshNodes(false)
    }

    fun setLoading(loading: Boolean) {
        isRefreshing = loading
    }

    /** Loads the list; fromServer drops the cached list first, which needs a stopped tunnel. */
    fun refreshNodes(fromServer: Boolean) {
        // Dropping the cache while connected is refused: the hint task runs instead and nothing is
        // reloaded.
        if (fromServer && VpnState.state == ConnectionStatus2.CONNECTED) {
            ShowRefreshHintTask(this).run()
            return
        }
        // A load that is already running wins and the new call is dropped. Because this check
        // comes before the clear, a refused server refresh leaves the cache as it was.
        if (isRefreshing) return
        if (fromServer) {
            ProxyPrefs.store.encode("lightning_node_raw_info", "")
        }
        // Set on the main thread before the launch, so a quick second tap already sees it.
        setLoading(true)
        // Runs on the IO dispatcher inside lifecycleScope, which cancels it when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) { nodeListCoroutine(this@LightServerRoomActivity) }
    }

    fun onServerSelected(position: Int) {
        // position must index the adapter's servers list; NO_POSITION (-1) from a row that is
        // being removed throws IndexOutOfBoundsException.
        val node = (binding.list.adapter as ServerListAdapter).servers[position]
        // The id is stored twice: through ConnectionPrefs.setId and under the raw key
        // lightning_server_id.
        ConnectionPrefs.setId(node.lightId)
        ConnectionPrefs.store.encode("lightning_server_id", node.lightId)
        ConnectionPrefs.setCity(node.getDetail()?.name)
        ConnectionPrefs.setImg(node.lightEnSimpleName)
        ConnectionPrefs.setIp(node.lightNodeIp)
        // postValue delivers on a later main-thread pass, so observers see the choice after finish
        // has been requested.
        UiFlags.serverSelected.postValue(true)
        finish()
    }

    override fun onDestroy() {
        // Cleared before super, so no queued TimerHandlerCallback message runs against a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
