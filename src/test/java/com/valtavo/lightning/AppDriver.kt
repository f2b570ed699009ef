/*
 * Runs the app end to end under Robolectric. The activities and services the app starts are taken
 * from the shadow application's queues and built with Robolectric controllers. The main looper
 * advances in small steps while the backend's threads answer in real time. The driver keeps the
 * opened controllers and service instances until close, which every test calls in its teardown.
 * Waits go through until, which checks a condition between pumps.
 */
package com.valtavo.lightning

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.Service
import android.content.ComponentName
import backend.BackendServer
import de.blinkt.openvpn.core.LightOpenVPNVpnService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Runs the app as its users do: the backend stand-in on this machine, the launcher activity, the screens it opens. */
object AppDriver {
    /**
     * The port is the text after the last colon of BACKEND_URL, so a URL ending in :8080 starts
     * the server on port 8080; being held in an object, the server starts once per JVM.
     */
    val backend: BackendServer by lazy { BackendServer(BuildConfig.BACKEND_URL.substringAfterLast(':').toInt()).apply { start() } }

    /**
     * Keyed by class name, so repeated starts and binds of one service all reach the same
     * instance.
     */
    private val services = HashMap<String, Service>()
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    /** Ends the test's screens and services, so no activity of it keeps listening to the app's shared state. */
    fun close() {
        // Closes the newest screen first; runCatching keeps one failing close from skipping the
        // rest.
        opened.reversed().forEach { runCatching { it.close() } }
        services.values.forEach { runCatching { it.onDestroy() } }
        opened.clear(); services.clear()
    }

    /** The controller of an opened screen, to move it through its lifecycle (leave and come back). */
    fun controller(activity: Activity) = opened.first { it.get() === activity }

    /** Hosts the app's services as the system would: one instance each, bound and started. */
    fun service(name: String): Service = services.getOrPut(name) {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(name) as Class<Service>).create().get()
    }

    private fun startServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Drains every start request the app has made so far, in order, passing flags 0 and
            // start id 1; the !! requires each intent to name its component.
            val intent = app.nextStartedService ?: return
            service(intent.component!!.className).onStartCommand(intent, 0, 1)
        }
    }

    /** Lets the main looper's clock move with real time, so replies from the backend arrive before delays run out. */
    fun pump(ms: Long = 10) {
        var left = ms
        while (left > 0) {
            Thread.sleep(5)
            startServices()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            left -= 10
        }
    }

    /**
     * Checks done before each pump, so a condition that is already true costs nothing. The
     * time-out counts looper time at 10 ms a round, so the default allows 1500 rounds.
     */
    fun until(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        var waited = 0L
        while (!done()) {
            if (waited >= timeoutMs) return false
            pump(); waited += 10
        }
        return true
    }

    /** Starts the activity that the manifest names as the launcher. */
    fun launch(): Activity {
        backend
        val app = RuntimeEnvironment.getApplication()
        val vpn = ComponentName(app, LightOpenVPNVpnService::class.java)
        // The binder comes from the driver's own instance of the service, so the app's bindService
        // to the VPN service connects to that instance.
        val binder = service(vpn.className).onBind(Intent("de.blinkt.openvpn.START_SERVICE"))
        shadowOf(app).setComponentNameAndServiceForBindService(vpn, binder)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Takes the first activity in the app's package that answers MAIN with the LAUNCHER
        // category.
        val info = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        return open(intent.setClassName(app, info.name))
    }

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume until it is visible; the
        // controller is kept for close and for controller.
        return Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()
    }

    /** The next activity the app started, opened, or null when it started none within the time-out. */
    fun next(timeoutMs: Long = 15000): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Each call takes one intent off the started-activity queue, so screens come back in the
        // order the app started them.
        until(timeoutMs) { intent = app.nextStartedActivity; intent != null }
        return intent?.let { open(it) }
    }

    /** Robolectric's networks carry no type name, which the app reads ("WIFI"/"MOBILE"): a device's Wi-Fi. */
    fun network(connected: Boolean) {
        val state = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        // The network is always available and is connected only when asked; its subtype is 0.
        val wifi = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
    }

    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // A view that is not shown hides its whole subtree, so the walk stops there.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun show(activity: Activity) = println("== ${activity.javaClass.simpleName}: ${texts(activity).joinToString(" | ")}")
}
