/*
 * Drives connect and disconnect by tapping the main screen's animation view. Each test checks some
 * of VpnState, the caption, the Lottie composition, the report and fail screens, the backend's
 * events and the ongoing notification. Screens are followed through the intents the app started:
 * opened drains them from the application shadow until one of the wanted classes turns up, and
 * builds it with AppDriver.open. Any intents passed over on the way are consumed. reset puts the
 * static VPN state and the stored server id back and grants consent; a test that needs the consent
 * dialog sets a prepare result itself. pump and until run the looper, while idle jumps the fake
 * clock forward.
 */
package com.valtavo.lightning

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import app.model.ConnectionStatus2
import app.tracking.VpnState
import binding.ActivityLightConnectSuccBinding
import com.airbnb.lottie.LottieCompositionFactory
import com.valtavo.lightning.AppDriver.network
import com.valtavo.lightning.AppDriver.backend
import com.valtavo.lightning.AppDriver.launch
import com.valtavo.lightning.AppDriver.open
import com.valtavo.lightning.AppDriver.pump
import com.valtavo.lightning.AppDriver.until
import com.valtavo.lightning.lightactivity.LightAgreeActivity
import com.valtavo.lightning.lightactivity.LightConnectFailActivity
import com.valtavo.lightning.lightactivity.LightConnectSuccActivity
import com.valtavo.lightning.lightactivity.LightMainActivity
import com.valtavo.lightning.lightactivity.LightServerRoomActivity
import com.valtavo.lightning.lightactivity.LightSplashActivity
import de.blinkt.openvpn.core.LightOpenVPNVpnService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import prefs.ConnectionPrefs
import java.time.Duration

/** Connecting and disconnecting through the VPN stand-in, from the launcher on: main screen, report, time-out, auto-connect, notification. */
@RunWith(RobolectricTestRunner::class)
class VpnTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before fun reset() {
        VpnState.state = ConnectionStatus2.DISCONNECTED
        VpnState.nodeNum = "NULL" // as in a new process: no server picked yet
        ConnectionPrefs.store.removeValueForKey("lightning_id") // the server picked by an earlier test
        ShadowVpnService.setPrepareResult(null) // VPN consent given on an earlier run
        network(true)
    }

    @After fun close() = AppDriver.close()

    companion object {
        /** Up before the first test's Application starts, whose start-up requests would otherwise fail and wait. */
        @JvmStatic @BeforeClass fun backendUp() { backend }
    }

    /** Launcher -> (agree) -> main, as the user goes. */
    private fun toMain(autoConnect: Boolean = false): LightMainActivity {
        var screen: Activity = launch()
        assertTrue(until { VpnState.nodeNum != "NULL" }) // the start-up server pick, before the user goes on
        while (screen !is LightMainActivity) {
            if (screen is LightAgreeActivity) screen.findViewById<View>(R.id.title).performClick()
            // The edit puts auto_connect on the matched intent before its screen is built. This is
            // how autoConnectExtraConnectsAfterTwoSeconds reaches main with the extra set to true.
            screen = opened(LightAgreeActivity::class.java, LightMainActivity::class.java) { it.putExtra("auto_connect", autoConnect) }
        }
        // Half a second of looper time lets main's start-up work run before a test taps.
        pump(500)
        return screen
    }

    /** Opens the next screen of one of [classes] the app started (others, such as the consent dialog, are passed over). */
    private fun opened(vararg classes: Class<out Activity>, edit: (Intent) -> Unit = {}): Activity {
        val names = classes.map { it.name }
        var intent: Intent? = null
        // generateSequence drains started intents until one's class is among names, and every
        // non-matching intent is removed for good. until keeps polling while nothing matching has
        // been started yet.
        val found = until { intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className in names }; intent != null }
        assertTrue("none of ${names} opened", found)
        return open(intent!!.also(edit))
    }

    /**
     * The reified type lets callers write opened<LightConnectFailActivity>() and get that type
     * back without a cast.
     */
    private inline fun <reified T : Activity> opened(): T = opened(T::class.java) as T

    /** Whether the app started the fail screen since this was last asked (the started screens are taken). */
    private fun failScreenStarted() = generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == LightConnectFailActivity::class.java.name }

    private fun tap(main: LightMainActivity) = main.lightBinding.animation.performClick()

    /**
     * The until result is returned so that callers can assert on it.
     */
    private fun reaches(state: ConnectionStatus2) = until { VpnState.state == state }

    private fun caption(main: LightMainActivity) = main.lightBinding.caption.text.toString()

    private fun notification(): Notification? = notifications.getNotification(670571)

    /**
     * Because toString is called on a nullable value, a missing notification or title gives the
     * string "null" rather than null.
     */
    private fun title(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TITLE).toString()

    /** Moves the fake clock by [seconds] at once (the 60 s watchdog, the tunnel's 1 s ticks). */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun showsAnimation(main: LightMainActivity, asset: String): Boolean {
        val composition = LottieCompositionFactory.fromAssetSync(main, asset).value
        // The identity check relies on Lottie returning its cached composition for the same asset
        // name, so the view and the test hold one object.
        return until { main.lightBinding.animation.composition === composition }
    }

    private fun report(): Pair<Int, ActivityLightConnectSuccBinding> {
        val report = opened<LightConnectSuccActivity>()
        // "from" is read with a default of -1. The tests see 1 after a connect and 0 after a
        // disconnect.
        return report.intent.getIntExtra("from", -1) to report.binding
    }

    @Test fun mainScreenShowsTheChosenServerAndState() {
        val main = toMain()
        assertEquals("New York", main.lightBinding.label.text.toString())
        assertEquals("Disconnected", caption(main))
        assertTrue(showsAnimation(main, "lightning_connect_un.json"))
        assertEquals("New York", notification()!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test fun connectAsksConsentThenStartsTheTunnel() {
        val main = toMain()
        val consent = Intent("android.net.vpn.CONSENT")
        ShadowVpnService.setPrepareResult(consent)
        tap(main)
        assertTrue(reaches(ConnectionStatus2.CONNECTING))
        var asked: Int? = null
        // The consent request is started after the tap, so until polls for request code 265.
        assertTrue(until { asked = shadowOf(main).nextStartedActivityForResult?.requestCode; asked == 265 })
        ShadowVpnService.setPrepareResult(null) // the user allows it
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null)
        assertTrue(reaches(ConnectionStatus2.CONNECTED))
        assertEquals(1, report().first)
        assertTrue(showsAnimation(main, "lightning_connecting_suc.json"))
        assertEquals("Connected", title(notification()))
        assertEquals("127.0.0.2", ConnectionPrefs.serverIp) // the node's address, cut from the profile's "remote" line
    }

    @Test fun secondTapDisconnectsAndBackKeyEndsAConnectingAttempt() {
        var main = toMain()
        tap(main)
        assertTrue(reaches(ConnectionStatus2.CONNECTED))
        assertEquals(1, report().first)
        pump(2500) // taps more than 1 s apart by the wall clock
        tap(main)
        assertTrue(reaches(ConnectionStatus2.DISCONNECTED))
        assertEquals(0, report().first)
        assertTrue(until { caption(main) == "Disconnected" })

        close(); main = toMain()
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT")) // left unanswered: stays connecting
        tap(main)
        assertTrue(reaches(ConnectionStatus2.CONNECTING))
        // Back during CONNECTING ends the attempt and finishes main.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(reaches(ConnectionStatus2.DISCONNECTED))
        assertTrue(main.isFinishing)
    }

    @Test fun watchdogOpensTheFailScreenWhoseRetryConnects() {
        val main = toMain()
        // Only events sent after this count is taken are searched below.
        val events = backend.events.size
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT")) // never answered
        tap(main)
        assertTrue(reaches(ConnectionStatus2.CONNECTING))
        // 61 seconds passes the 60-second watchdog in one jump.
        idle(61)
        val fail = opened<LightConnectFailActivity>()
        assertEquals(ConnectionStatus2.DISCONNECTED, VpnState.state)
        assertTrue(until { backend.events.drop(events).any { it["failReason"] == "Light_Open_Time_Out" } })
        ShadowVpnService.setPrepareResult(null)
        fail.binding.title.performClick() // try again
        assertTrue(fail.isFinishing)
        assertTrue(reaches(ConnectionStatus2.CONNECTED))
        val seen = backend.events.size
        pump(2500) // taps more than 1 s apart by the wall clock
        tap(main) // an ordinary disconnect is no time-out
        assertTrue(until { backend.events.drop(seen).any { it["connectstate"] == "4" } })
        // A false result from until(1500) shows that no time-out event arrived within that bound.
        assertFalse(until(1500) { backend.events.drop(seen).any { it["failReason"] == "Light_Open_Time_Out" } })
    }

    @Test fun leavingTheMainScreenWhileConnectingStopsItsWatchdog() {
        val main = toMain()
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT")) // never answered
        tap(main)
        assertTrue(reaches(ConnectionStatus2.CONNECTING))
        // Main is destroyed through its controller before the watchdog is due. The 61 seconds that
        // follow then start no fail screen.
        AppDriver.controller(main).pause().stop().destroy()
        idle(61)
        pump(100)
        assertFalse(failScreenStarted())
    }

    @Test fun reportShowsIpCityAndElapsedTime() {
        val main = toMain()
        tap(main)
        val screen = opened<LightConnectSuccActivity>()
        val report = screen.binding
        assertEquals("IP: 127.0.0.2", report.badge.text.toString())
        assertEquals("new york", report.title.text.toString())
        idle(65) // the watchdog is off once connected
        pump(100)
        // 65 seconds of fake clock plus the pump put the timer in the 00:01:0x range, so a prefix
        // check is enough.
        assertTrue(report.label.text.toString(), report.label.text.startsWith("00:01:0"))
        assertEquals(ConnectionStatus2.CONNECTED, VpnState.state)
        assertTrue(caption(main).startsWith("00:01:0"))
        assertFalse(failScreenStarted())
        report.icon.performClick() // back to main, still connected
        assertTrue(screen.isFinishing)
        // The icon click started main again, and the caption keeps counting from the same
        // connection.
        val again = opened<LightMainActivity>()
        pump(2000)
        assertEquals(ConnectionStatus2.CONNECTED, VpnState.state)
        assertTrue(caption(again).startsWith("00:01:0"))
    }

    @Test fun autoConnectExtraConnectsAfterTwoSeconds() {
        toMain(autoConnect = true)
        // One second in, nothing has started; the connect then follows with no tap.
        idle(1)
        assertEquals(ConnectionStatus2.DISCONNECTED, VpnState.state)
        assertTrue(reaches(ConnectionStatus2.CONNECTED))
    }

    @Test fun notificationFollowsTheStateAndOpensTheSplash() {
        val main = toMain()
        assertEquals(NotificationManager.IMPORTANCE_MIN, app.getSystemService(NotificationManager::class.java).getNotificationChannel("COM.Light.SPEED.HELP").importance)
        assertEquals("COM.Light.SPEED.HELP", notification()!!.channelId)
        assertEquals("Tap to connect", title(notification()))
        tap(main)
        assertTrue(until { title(notification()) == "Connected" })
        pump(2500) // taps more than 1 s apart by the wall clock
        tap(main)
        assertTrue(until { title(notification()) == "Tap to connect" })
        // The notification's content intent leads to the splash, not to main.
        notification()!!.contentIntent.send()
        opened<LightSplashActivity>()
    }

    @Test fun failScreenOpensForNoNetworkAndBusyServerAndLeadsOn() {
        var main = toMain()
        network(false)
        // With the network off, a tap goes straight to the fail screen.
        tap(main)
        // The header on the fail screen leads to the server list, and the state stays
        // DISCONNECTED.
        opened<LightConnectFailActivity>().binding.header.performClick() // change server
        opened<LightServerRoomActivity>()
        assertEquals(ConnectionStatus2.DISCONNECTED, VpnState.state)

        close(); network(true)
        ConnectionPrefs.setId("4") // Frankfurt, chosen on an earlier run; the backend reports it busy
        main = toMain()
        assertTrue(until { VpnState.nodeNum == "4" }) // the splash's pick of the stored server
        tap(main)
        // The icon on the fail screen goes back to main.
        opened<LightConnectFailActivity>().binding.icon.performClick() // back to main
        opened<LightMainActivity>()
        assertEquals(ConnectionStatus2.DISCONNECTED, VpnState.state)
    }

    @Test fun refusedConsentStartsNoTunnel() {
        val main = toMain()
        val consent = Intent("android.net.vpn.CONSENT")
        ShadowVpnService.setPrepareResult(consent)
        tap(main)
        assertTrue(until { shadowOf(main).nextStartedActivityForResult?.requestCode == 265 })
        // A cancelled consent result returns to DISCONNECTED. Two more seconds of pump show that
        // nothing retries, and the tunnel flag stays false.
        shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null)
        assertTrue(reaches(ConnectionStatus2.DISCONNECTED))
        pump(2000)
        assertEquals(ConnectionStatus2.DISCONNECTED, VpnState.state)
        assertEquals("Disconnected", caption(main))
        assertFalse(LightOpenVPNVpnService.tunnelUp) // no tunnel up
    }
}
