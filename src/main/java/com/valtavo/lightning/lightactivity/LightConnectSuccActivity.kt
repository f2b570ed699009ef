/*
 * Shows the post-connection or post-disconnection report: the server IP and city saved in
 * ConnectionPrefs, the connected time from ConnectStats, a latency figure measured by running the
 * system ping against the saved IP, and live or peak transfer speeds. initialize fills the static
 * fields and starts the ping coroutine, and setupViews registers the byte-count listener and the
 * broadcast receiver that onDestroy later removes. While connected, each updateByteCount call
 * shows the current speed and raises the stored peaks; otherwise it shows those peaks. Broadcasts
 * refresh the time label or close the screen, and a native ad is requested through
 * NativeAdManager.
 */
package com.valtavo.lightning.lightactivity

import ad.interstitial.NativeAdManager
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import binding.ActivityLightConnectSuccBinding
import com.google.android.gms.ads.nativead.NativeAdView
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity
import de.blinkt.openvpn.core.VpnStatus
import app.events.ActivityClickListener
import app.events.ConnectSuccAdListener
import app.events.ConnectSuccAdLoadListener
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.ConnectionStatus2 as ConnectionStatus
import prefs.ConnectionPrefs
import app.tracking.ConnectStats
import app.tracking.ImageLoadUtils
import app.tracking.VpnState

class LightConnectSuccActivity : LightBaseActivity(), VpnStatus.ByteCountListener {

    /**
     * Narrows the base class binding; it only holds because inflateBinding returns this binding
     * type.
     */
    override val binding get() = super.binding as ActivityLightConnectSuccBinding

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * ConnectReportReceiver has branches for only two of these three actions, so a data_static
     * broadcast is received with no effect.
     */
    private val intentFilter by lazy {
        val intentFilter = IntentFilter()
        intentFilter.addAction("lightning_connect_time_broadcast")
        intentFilter.addAction("lightning_connect_data_static")
        intentFilter.addAction("lightning_connect_report_broadcast")
        intentFilter
    }

    /**
     * Lazy, so registerReceiver and unregisterReceiver get the same instance.
     */
    private val receiver by lazy { ConnectReportReceiver() }

    override fun inflateBinding(): ViewBinding {
        return ActivityLightConnectSuccBinding.inflate(layoutInflater)
    }

    override fun initialize() {
        try {
            // A missing or blank IP leaves the badge empty, and the subtitle coroutine below then
            // shows "N/A" instead of pinging.
            val tempIp = ConnectionPrefs.store.decodeString("lightning_ip", null)
            val ip = tempIp?.trim()
            if (!ip.isNullOrEmpty()) {
                binding.badge.text = "IP: $ip"
            } else {
                binding.badge.text = ""
            }
            // A null city becomes an empty title.
            binding.title.text = ConnectionPrefs.getCity()?.lowercase(Locale.getDefault()).orEmpty()

            // The receiver rewrites this label in the same format on each time broadcast.
            binding.label.text = String.format(
                Locale.US,
                "%s",
                ConnectStats.formattedTime
            )

            // Runs after the badge text above is set, since that text decides whether to ping.
            lifecycleScope.launch(Dispatchers.Main) {
                binding.subtitle.text = if (binding.badge.text?.isNotBlank() == true) {
                    // The "NULL" default is only reached if the key vanished after the badge was
                    // filled.
                    val savedIp = ConnectionPrefs.store.decodeString("lightning_ip", "NULL")
                    val ipStr = savedIp?.trim().toString()

                    // Ping the server and show a third of the average round-trip time
                    val res = withContext(Dispatchers.IO) {
                        // Stays 10000 when ping fails or prints no "avg" line, so the subtitle
                        // then reads "3333".
                        var pingTime = 10000L
                        var process: Process? = null
                        try {
                            // Four probes, 0.2 s apart, each waiting at most 1 s for a reply.
                            process = Runtime.getRuntime()
                                .exec(arrayOf("ping", "-c", "4", "-i", "0.2", "-W", "1", ipStr))

                            val bufferedReader = BufferedReader(
                                InputStreamReader(process.inputStream)
                            )

                            var data: String?
                            while (bufferedReader.readLine().also { data = it } != null) {

                                // For "rtt min/avg/max/mdev = 12.345/45.678/78.9/1.2 ms" the first
                                // "/" at index 20 or later is the one after 12.345, the next "."
                                // is inside 45.678, so avgString is "45" and the subtitle shows
                                // 15.
                                if (data!!.contains("avg")) {
                                    val i = data!!.indexOf("/", 20)
                                    val j = data!!.indexOf(".", i)

                                    val avgString = data!!.substring(i + 1, j)
                                    pingTime = avgString.toLong()
                                }
                            }
                        } catch (e: Exception) {
                        } finally {
                            // Ends the process and closes its streams, read through or not.
                            process?.destroy()
                        }
                        (pingTime / 3).toString()
                    }

                    res
                } else {
                    "N/A"
                }
            }
            // When connected, the connected-ad callback is set before loading; otherwise a plain
            // native ad request is made, both gated by canShowAd(5).
            if (VpnState.state == ConnectionStatus.CONNECTED) {
                if (NativeAdManager.canShowAd(5)) {
                    NativeAdManager.connectedAdCallback = ConnectSuccAdLoadListener(this)
                    NativeAdManager.loadConnectedNativeAd()
                }
            } else if (NativeAdManager.canShowAd(5)) {
                NativeAdManager.requestNativeAd(ConnectSuccAdListener(this))
            }

        } catch (e: Exception) {
        }
    }

    override fun setupViews() {
        // The ad container starts hidden.
        nativeAdView.value.visibility = View.GONE
        // A missing "from" extra counts as 1, giving the success title.
        binding.price.text =
            if (intent.getIntExtra("from", 1) == 1) "Connection Success" else "Disconnection Report"

        // Removed again in onDestroy; until then every byte-count update from VpnStatus reaches
        // this activity.
        VpnStatus.addByteCountListener(this)

        registerReceiver(receiver, intentFilter)

        // Placeholders until the first byte-count update arrives.
        binding.image.text = "0 B/s"
        binding.action.text = "0 B/s"
        binding.icon.setOnClickListener(ActivityClickListener(this))
    }

    @SuppressLint("SetTextI18n")
    override fun updateByteCount(inn: Long, out: Long, diffIn: Long, diffOut: Long) {

            try {
                // Each update launches its own coroutine on the main thread, where the speed views
                // are written.
                lifecycleScope.launch(Dispatchers.Main) {
                    // Once disconnected, the labels freeze on the peaks recorded while the
                    // connection was up.
                    if (VpnState.state != ConnectionStatus.CONNECTED) {
                        // Not connected: show the highest speeds reached
                        val dlSpeedStats =
                            withContext(Dispatchers.IO) {
                                ImageLoadUtils.formatSpeed(ConnectStats.lightMaxDownload, "lightning")
                            }
                        val ulSpeedStats =
                            withContext(Dispatchers.IO) { ImageLoadUtils.formatSpeed(ConnectStats.lightMaxUpload, "lightning") }
                        binding.image.text = "${dlSpeedStats[0]} ${dlSpeedStats[1]}"
                        binding.action.text = "${ulSpeedStats[0]} ${ulSpeedStats[1]}"
                    } else {

                        // diffIn and diffOut are the deltas for this update, shown as the current
                        // speed.
                        val dlSpeedStats = withContext(Dispatchers.IO) {
                            ImageLoadUtils.formatSpeed(diffIn, "lightning")
                        }
                        val ulSpeedStats = withContext(Dispatchers.IO) {
                            ImageLoadUtils.formatSpeed(diffOut, "lightning")
                        }
                        binding.image.text = "${dlSpeedStats[0]} ${dlSpeedStats[1]}"
                        binding.action.text = "${ulSpeedStats[0]} ${ulSpeedStats[1]}"

                        // Keep the highest speeds seen so far, one update at a time
                        synchronized(ConnectStats) {
                            ConnectStats.lightMaxDownload =
                                if (ConnectStats.lightMaxDownload > diffIn) ConnectStats.lightMaxDownload else diffIn
                            ConnectStats.lightMaxUpload =
                                if (ConnectStats.lightMaxUpload > diffOut) ConnectStats.lightMaxUpload else diffOut
                        }

                    }
                }
            } catch (e: Exception) {
            }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Sets the NativeAdManager flag before this screen hands back to the main activity.
        NativeAdManager.adEnabled = true
        try {
            // Opens LightMainActivity with FLAG_ACTIVITY_NEW_TASK after the back press.
            startActivity(
                Intent(this, LightMainActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener and receiver registered in setupViews, so no update touches the
        // views after destruction.
        VpnStatus.removeByteCountListener(this)
        unregisterReceiver(receiver)
        // Drops the ConnectSuccAdLoadListener set in initialize, which holds this activity.
        NativeAdManager.connectedAdCallback = null
    }

    val nativeAdView = lazy<NativeAdView> {
        findViewById(R.id.connect_succ_native_content)
    }

    inner class ConnectReportReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "lightning_connect_report_broadcast" -> {
                    // A report broadcast closes the screen only when its close extra is true.
                    if (intent.getBooleanExtra("lightning_connect_report_close", false)) {
                        finish()
                    }
                }

                "lightning_connect_time_broadcast" -> {
                    binding.label.text = String.format(
                        Locale.US,
                        "%s",
                        ConnectStats.formattedTime
                    )
                }
            }
        }
    }
    companion object {
        const val ZERO = 0

        @JvmStatic
        fun getNativeAdView(activity: LightConnectSuccActivity): NativeAdView = activity.nativeAdView.value
    }
}
