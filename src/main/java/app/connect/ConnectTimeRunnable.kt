/*
 * The elapsed time is measured on the elapsedRealtime clock, so changes to the wall clock do not
 * skew it. Kinds other than 0 do nothing.
 */
package app.connect

import android.os.SystemClock
import app.tracking.VpnState2
import app.ui.ViewStateUtil
import java.util.Locale

/**
 * Runs on each "lightning_connect_time_broadcast": kind 0 counts the connected time from the first
 * tick after VpnState2.lastCheckTime was reset, keeps it as HH:mm:ss in VpnState2.elapsedTime and
 * pushes it to vpnLive.
 */
class ConnectTimeRunnable(private val viewState: ViewStateUtil, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 0) return
        val now = SystemClock.elapsedRealtime()
        // Zero marks a reset, so this tick becomes time zero and shows 00:00:00.
        if (VpnState2.lastCheckTime == 0L) {
            VpnState2.lastCheckTime = now
        }
        // Whole seconds: 3725000 ms gives 3725 s, formatted as 01:02:05. Past 99 hours the hour
        // field widens instead of wrapping.
        val seconds = (now - VpnState2.lastCheckTime) / 1000
        VpnState2.elapsedTime = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        viewState.vpnLive.value = VpnState2.elapsedTime
    }
}
