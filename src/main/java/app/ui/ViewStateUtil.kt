/*
 * All writes go through postValue, so any thread may update the screen state and observers see it
 * later on the main thread. VpnState.state supplies the connection status, and the byte-count
 * callback feeds ConnectStats.
 */
package app.ui

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.ConnectionStatus2
import app.net.AdManager
import app.tracking.ConnectStats
import app.tracking.VpnState
import de.blinkt.openvpn.core.VpnStatus

/**
 * View state of the main screen: whether its controls take taps (stateLive), the elapsed connected
 * time (vpnLive) and the connection state. It also keeps the session's peak speeds for the report.
 */
class ViewStateUtil(val activity: Activity, val adManager: AdManager) : VpnStatus.ByteCountListener {
    val stateLive = MutableLiveData(true)
    val vpnLive = MutableLiveData<String>()
    private val statusLive = MutableLiveData<ConnectionStatus2>()

    /** True from a connect request until the engine reports back. */
    var active = false
        private set

    /**
     * Posts the current VpnState.state and returns the same LiveData on every call. Observers
     * receive the value asynchronously, not by the time this returns.
     */
    fun refreshLiveData(): LiveData<ConnectionStatus2> {
        statusLive.postValue(VpnState.state)
        return statusLive
    }

    /** The controls take no taps while a connect is loading. */
    fun setConnecting(loading: Boolean) = updateViewState(this, !loading)

    fun notifyStatus(active: Boolean) {
        this.active = active
    }

    fun resetUi() {
        vpnLive.postValue("00:00:00")
    }

    override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {
        // Runs only while connected and keeps the largest per-interval counts: diffs of 120 then
        // 80 leave 120. Locking on ConnectStats keeps the read, compare and write of both peaks
        // together.
        if (VpnState.state == ConnectionStatus2.CONNECTED) synchronized(ConnectStats) {
            ConnectStats.lightMaxDownload = maxOf(ConnectStats.lightMaxDownload, diffIn)
            ConnectStats.lightMaxUpload = maxOf(ConnectStats.lightMaxUpload, diffOut)
        }
    }

    companion object {
        @JvmStatic
        fun updateViewState(viewState: ViewStateUtil, enabled: Boolean) {
            // postValue coalesces updates. If two posts arrive before the main thread runs, only
            // the last one reaches observers.
            viewState.stateLive.postValue(enabled)
        }
    }
}
