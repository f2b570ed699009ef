/*
 * Backs a RecyclerView list of NodeInfo servers. updateServers replaces the held list, and when
 * VpnState.nodeNum is set it copies the matching server's details into VpnState. Binding
 * highlights the row whose lightId equals the current node, which is VpnState.nodeNum or else the
 * saved ConnectionPrefs id, and formats that row's delay text. Each created row gets a click
 * listener built from its holder and this adapter.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtavo.lightning.R
import app.model.NodeInfo
import prefs.ConnectionPrefs
import app.tracking.VpnState
import app.tracking.VpnState2

class ServerListAdapter (val context: Context, val onServerSelected: (Int) -> Unit) : RecyclerView.Adapter<ServerListAdapter.ServerViewHolder>() {
    /**
     * getItemCount and onBindViewHolder read this list; inside this class only updateServers
     * changes it.
     */
    val servers = mutableListOf<NodeInfo>()
    override fun getItemCount(): Int {
        return servers.size
    }

    fun updateServers(serverList: List<NodeInfo>) {
        // Clearing first makes each call a full replacement, so an empty input leaves no rows.
        servers.clear()
        servers.addAll(serverList)

        try {
            // VpnState is refreshed only when a node number is already chosen; the first server
            // with that lightId wins and later duplicates are ignored.
            if (!TextUtils.isEmpty(VpnState.nodeNum)){
                for (i in serverList.indices){
                    val info = serverList[i]
                    if (info != null && info.lightId == VpnState.nodeNum){
                        // A missing detail or name leaves nodeCity as an empty string.
                        val str: String = serverList[i].getDetail()?.name ?: ""
                        VpnState.nodeId = info.lightId
                        VpnState.nodeCity = str
                        VpnState.nodeImg = info.lightEnSimpleName
                        VpnState.nodeIp = info.lightNodeIp
                        VpnState.nodeDelay = info.lightIpDelayTime!!
                        break
                    }
                }
            }
        } catch (e: Exception){

        }

    }

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val server = servers[position]
        holder.iconView.setImageResource(R.drawable.light_icon_1)
        // The in-memory VpnState.nodeNum takes precedence; the stored ConnectionPrefs id applies
        // only when nodeNum is null or empty.
        var nodeNum = ConnectionPrefs.getId()
        if (!TextUtils.isEmpty(VpnState.nodeNum)){
            nodeNum = VpnState.nodeNum
        }
        // The selected row gets the highlighted background and icon with red delay text; every
        // other row gets the plain style with green text.
        if (server.lightId == nodeNum){
            holder.parentLayout.setBackgroundResource(R.drawable.light_light_bg_2)
            holder.selectView.setImageResource(R.drawable.light_light_2)
            holder.delayView.setTextColor(context.resources.getColor(R.color.red))
        } else {
            holder.parentLayout.setBackgroundResource(R.drawable.light_light_bg_1)
            holder.selectView.setImageResource(R.drawable.light_light_3)
            holder.delayView.setTextColor(context.resources.getColor(R.color.green))
        }

        val str: String = if (servers.isNotEmpty()) servers.get(position).getDetail()?.name ?: "" else ""
        holder.nameView.text = str
        var i4 : Int = 0
        // A delay of 10001 hides the delay text
        if (server.lightIpDelayTime == 10001){
            holder.delayView.visibility = View.GONE
        } else {
            // Any other delay of 10000 or more shows N/A, and i4 = 1 skips the formatting below.
            if (server.lightIpDelayTime!! >= 10000){
                holder.delayView.text = "N/A"
                i4 = 1
            }

            if (i4 == 0){
                var time = "N/A"
                // Nodes in America show the shared delay value, lowered by a random 1..10 when above 30
                if (str.contains("america", true)){
                    // The shared value replaces this server's own delay; at 10000 or more, time
                    // stays N/A and is shown without the ms suffix.
                    var timeoutMs = VpnState2.retryDelayMs
                    if (timeoutMs < 10000){
                        if (timeoutMs <= 30){
                            time = timeoutMs.toString()
                        } else {
                            // For example, 120 becomes a value from 110 to 119, so the text can
                            // change on each bind.
                            time = (timeoutMs - (1..10).random()).toString()
                        }
                    }
                } else {
                    // Integer division: a delay of 900 shows as 300ms, and a delay of 2 shows as
                    // 0ms.
                    time = (server.lightIpDelayTime!! / 3).toString()
                }
                holder.delayView.text = if (time == "N/A") time else time + "ms"
            }
            // Visibility is reset here because a recycled row may have been hidden by the 10001
            // case.
            holder.delayView.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ServerViewHolder {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        val inflate = LayoutInflater.from(viewGroup.context).inflate(R.layout.light_server_item1, viewGroup, false)
        val viewHolder = ServerViewHolder(inflate)
        // Set once at creation rather than on each bind, so the same listener serves the holder
        // through every rebind.
        inflate.setOnClickListener(ServerClickListener(viewHolder, this))
        return viewHolder
    }

    /**
     * Looks up each row view once per inflation so that binds reuse the references; as an inner
     * class, it holds a reference to the adapter.
     */
    public inner class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentLayout: ConstraintLayout = itemView.findViewById(R.id.item_server_parent)
        val iconView: ImageView = itemView.findViewById(R.id.server_icon)
        val nameView: TextView = itemView.findViewById(R.id.server_name)
        val delayView: TextView = itemView.findViewById(R.id.server_delay)
        val selectView: ImageView = itemView.findViewById(R.id.server_select)
    }

}
