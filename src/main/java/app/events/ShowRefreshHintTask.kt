package app.events

import android.content.Intent
import com.google.android.datatransport.runtime.scheduling.jobscheduling.iIIIIi1_2
import com.valtavo.lightning.lightactivity.LightServerRoomActivity

class ShowRefreshHintTask(private val activity: LightServerRoomActivity) {

    fun run() {
        val progressDialog = activity.loadingDialog.value!!
        val uiRoot = activity.binding.root
        if (!progressDialog.isShowing) {
            uiRoot.post(iIIIIi1_2(progressDialog, uiRoot))

            progressDialog.cancelAction = {}

            progressDialog.stopAction = {
                val stopIntent = Intent("lightning_home_broadcast_stop")
                activity.sendBroadcast(stopIntent)
                activity.handler.sendEmptyMessageDelayed(activity.delayedMessageId, 1500)
            }
        }
    }
}
