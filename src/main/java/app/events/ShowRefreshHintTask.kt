/*
 * Opens the activity's loading dialog unless it is already showing. Cancel does nothing, while
 * stop broadcasts the home stop intent and sends the activity's delayed message after 1.5 s.
 */
package app.events

import android.content.Intent
import com.valtavo.lightning.lightactivity.LightServerRoomActivity

class ShowRefreshHintTask(private val activity: LightServerRoomActivity) {

    fun run() {
        val progressDialog = activity.loadingDialog.value!!
        val uiRoot = activity.binding.root
        if (!progressDialog.isShowing) {
            uiRoot.post { progressDialog.show(uiRoot) }

            progressDialog.cancelAction = {}

            progressDialog.stopAction = {
                val stopIntent = Intent("lightning_home_broadcast_stop")
                activity.sendBroadcast(stopIntent)
                activity.handler.sendEmptyMessageDelayed(activity.delayedMessageId, 1500)
            }
        }
    }
}
