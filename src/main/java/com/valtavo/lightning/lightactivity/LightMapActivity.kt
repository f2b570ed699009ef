/*
 * Fetches an IP geo record off the main thread and shows it. setupViews builds a ConnectionTask
 * with the address to look up and runs it on WorkExecutor. MapInfoListener then writes the result
 * into MapBinding's views.
 */
package com.valtavo.lightning.lightactivity

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.events.ActivityClickListener
import app.events.MapInfoListener
import app.model.ConnectionStatus2
import app.net.AdManager
import app.net.ConnectionTask
import app.tracking.VpnState
import app.tracking.WorkExecutor
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity
import prefs.ConnectionPrefs

/** IP info: the backend's geo record for this device (or the connected server) and a map. */
class LightMapActivity : LightBaseActivity() {
    /** The views MapInfoListener fills. */
    class MapBinding(private val rootView: View) : ViewBinding {
        /**
         * findViewById returns null when the layout lacks an ID. These non-null Kotlin properties
         * then throw NullPointerException when MapBinding is built.
         */
        val icon: ImageView = rootView.findViewById(R.id.icon)
        val errorText: TextView = rootView.findViewById(R.id.error_text)
        val mapContent: View = rootView.findViewById(R.id.map_content)
        val mapIcon: ImageView = rootView.findViewById(R.id.map_icon)
        val longitudeText: TextView = rootView.findViewById(R.id.longitude_text)
        val latitudeText: TextView = rootView.findViewById(R.id.latitude_text)
        val cityText: TextView = rootView.findViewById(R.id.city_text)
        val regionText: TextView = rootView.findViewById(R.id.region_text)
        val countryText: TextView = rootView.findViewById(R.id.country_text)

        override fun getRoot(): View = rootView
    }

    val webView: Lazy<WebView> = lazy { findViewById<WebView>(R.id.web_view) }

    /**
     * Casts the base binding, so it only works after inflateBinding's result is in place.
     */
    fun bindingOf(): MapBinding = binding as MapBinding

    override fun inflateBinding(): MapBinding = MapBinding(layoutInflater.inflate(R.layout.activity_light_map, null, false))

    override fun setupViews() {
        bindingOf().icon.setOnClickListener(ActivityClickListener(this))
        // While connected the record of the server's address is asked for; otherwise the
        // backend answers for the address the request comes from.
        val ip = if (VpnState.state == ConnectionStatus2.CONNECTED) ConnectionPrefs.serverIp else null
        // Each setupViews call starts a new lookup; nothing here cancels it when the screen
        // closes.
        WorkExecutor.getInstance(this).execute(ConnectionTask(ip, AdManager.getInstance(this), MapInfoListener(this)))
    }
}
