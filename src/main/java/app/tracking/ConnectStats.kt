/*
 * Holds the connection figures for the whole process; ViewStateUtil writes the peak speeds while
 * holding a lock on this object.
 */
package app.tracking

/** Figures of the current connection shown on the report screen. */
object ConnectStats {
    /** Elapsed connected time, HH:mm:ss, as ConnectTimeRunnable last wrote it. */
    val formattedTime: String
        get() = VpnState2.elapsedTime ?: "00:00:00"

    var lightMaxDownload = 0L
    var lightMaxUpload = 0L
}
