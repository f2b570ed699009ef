/*
 * Handles taps on the server list screen, with the action fixed by mode at construction: 0 shows
 * an interstitial then closes the activity, 1 reloads nodes, and any other value toggles the sort
 * direction. Sorting works in place on VpnState2.nodeList before the adapter gets the list.
 */
package app.events

import android.view.View
import ad.interstitial.InterstitialAdManager
import app.adapter.ServerListAdapter
import app.tracking.VpnState2
import app.model.NodeInfo
import com.valtavo.lightning.R
import com.valtavo.lightning.lightactivity.LightServerRoomActivity

/**
 * 서버 목록 화면의 클릭 리스너: 닫기/새로고침/정렬을 처리한다.
 */
class RoomClickListener(val activity: LightServerRoomActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                InterstitialAdManager.show(activity)
                activity.finish()
            }
            1 -> activity.refreshNodes(true)
            else -> {
                // sortOrder 1: 오름차순 정렬 상태, 2: 내림차순 정렬 상태
                when (activity.sortOrder) {
                    // A sortOrder other than 1 or 2 matches no branch, so the tap changes nothing.
                    1 -> {
                        // Leaving ascending order switches the icon to descending and records
                        // sortOrder as 2.
                        activity.binding.thumbnail.setImageResource(R.drawable.light_sort_descending)
                        activity.sortOrder = 2
                        val nodes = VpnState2.nodeList
                        // Lists of zero or one node are already ordered, so sorting is skipped.
                        if (nodes.size > 1) {
                            // Example: keys 3, 1, 2 become 3, 2, 1.
                            nodes.sortWith(DescendingComparator<NodeInfo>())
                        }
                        // activity.nodes points to the same list object as VpnState2.nodeList, not a
                        // copy.
                        activity.nodes = VpnState2.nodeList as ArrayList<NodeInfo>
                        val adapter = activity.binding.list.adapter as ServerListAdapter
                        adapter.updateServers(activity.nodes)
                        // The whole order may have changed, so every row is redrawn rather than
                        // single items.
                        adapter.notifyDataSetChanged()
                    }
                    2 -> {
                        activity.binding.thumbnail.setImageResource(R.drawable.light_sort_ascending)
                        activity.sortOrder = 1
                        val nodes = VpnState2.nodeList
                        if (nodes.size > 1) {
                            // Mirrors the branch above: keys 3, 1, 2 become 1, 2, 3.
                            nodes.sortWith(AscendingComparator<NodeInfo>())
                        }
                        activity.nodes = VpnState2.nodeList as ArrayList<NodeInfo>
                        val adapter = activity.binding.list.adapter as ServerListAdapter
                        adapter.updateServers(activity.nodes)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
