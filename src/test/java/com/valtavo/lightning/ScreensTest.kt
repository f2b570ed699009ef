/*
 * Drives the app with Robolectric from its launcher, one screen at a time, and checks what each
 * screen shows or stores. The screens covered are start-up config, the splash, the agreement, the
 * server list, the map, the web pages, the settings toggles, sharing and blocked countries. Every
 * test starts and ends with firstRun, which empties the static prefs stores and resets the static
 * VPN and background flags. AppDriver supplies the backend, the network switch, launch and next to
 * follow the screens the app starts, and pump and until to run the main looper. The helpers build
 * on each other: toMain walks from the launcher to main, open clicks a view and skips screens
 * until one of the wanted class appears, and rows waits for every list item to be laid out before
 * reading it.
 */
package com.valtavo.lightning

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ConnectionStatus2
import app.tracking.VpnState
import app.tracking.VpnState2
import com.valtavo.lightning.AppDriver.network
import com.valtavo.lightning.AppDriver.launch
import com.valtavo.lightning.AppDriver.next
import com.valtavo.lightning.AppDriver.pump
import com.valtavo.lightning.AppDriver.until
import com.valtavo.lightning.lightactivity.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers
import prefs.AdPrefs
import prefs.ConfigPrefs
import prefs.ConnectionPrefs
import prefs.ProxyPrefs
import prefs.VpnPrefs

/** App start, splash, agreement and the screens behind the main screen's views, each started as a user does. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    companion object {
        /** The app talks to the backend from its first onCreate, before any test body runs. */
        @JvmStatic
        @BeforeClass
        fun backendUp() {
            // Only reading the property matters here; its value is discarded.
            AppDriver.backend
        }
    }

    /**
     * This is a getter, not a stored value, so each test reads the Application that Robolectric
     * made for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The prefs stores are static and outlive the test's Application: each test starts as a first run. */
    private fun firstRun() {
        // Each store is cleared through its private prefs field by reflection. The code uses
        // commit rather than apply, so the clear has finished before the next line runs.
        listOf(ConfigPrefs.store, ConnectionPrefs.store, ProxyPrefs.store, AdPrefs.store, VpnPrefs.store)
            .forEach { ReflectionHelpers.getField<SharedPreferences>(it, "prefs").edit().clear().commit() }
        // These statics also outlive a test, so they are set back to first-run values:
        // disconnected, a retry delay of 10000 and foreground.
        VpnState.state = ConnectionStatus2.DISCONNECTED
        VpnState2.retryDelayMs = 10000
        LightApplication.isBackground = false
    }

    @Before
    fun setUp() {
        // The stores are cleared before the network is switched on, so every test begins online
        // with empty prefs.
        firstRun()
        network(true)
    }

    @After
    fun tearDown() {
        // The order matters: screens are closed first and state is cleared after, so whatever the
        // closing screens change is wiped too.
        AppDriver.close()
        firstRun()
    }

    /**
     * findViewById's result is used as it is, so an id missing from the current layout fails with
     * a NullPointerException.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Launcher -> (agreement) -> main screen. */
    private fun toMain(): LightMainActivity {
        launch()
        // The !! fails the test when the chain of started screens stops before main.
        var s = next()!!
        while (s !is LightMainActivity) {
            // On a first run the agreement screen comes between splash and main. R.id.title
            // accepts, while R.id.icon declines, as
            // agreementDeclineClosesTheAppAgreeStoresItAndGoesOn shows.
            if (s is LightAgreeActivity) s.click(R.id.title)
            s = next()!!
        }
        return s
    }

    /** Clicks a view and returns the screen of cls it opens (a report or ad screen started meanwhile is passed over). */
    private fun <T : Activity> open(from: Activity, id: Int, cls: Class<T>): T {
        from.click(id)
        var screen = next()
        // When next() returns null the loop stops, and the screen!! below then fails the test
        // because the wanted screen never opened.
        while (screen != null && !cls.isInstance(screen)) screen = next()
        return cls.cast(screen!!)
    }

    private fun rows(room: LightServerRoomActivity): List<String> {
        val list = room.findViewById<RecyclerView>(R.id.list)
        // Waiting only on the item count is not enough. until also requires childCount to equal
        // itemCount, so getChildAt covers every row and not a partial layout.
        pump(100)
        until { list.adapter!!.itemCount > 0 && list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            val delay = row.findViewById<TextView>(R.id.server_delay)
            // A delay view that is not VISIBLE adds nothing. So a row reads "Frankfurt" while
            // another reads "New York 50ms".
            row.findViewById<TextView>(R.id.server_name).text.toString() + (if (delay.visibility == View.VISIBLE) " " + delay.text else "")
        }
    }

    /**
     * Only a dialog that is still showing counts, so one dismissed by an earlier button click
     * yields null.
     */
    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun connect(main: LightMainActivity) {
        ShadowVpnService.setPrepareResult(null) // VPN consent given earlier
        main.click(R.id.animation)
        // The larger bound passed to until gives the connect time to go through.
        assertTrue(until(20000) { VpnState.state == ConnectionStatus2.CONNECTED })
    }

    private fun openMap(main: LightMainActivity): LightMapActivity {
        val map = open(main, R.id.badge, LightMapActivity::class.java)
        // The fields are filled only after the geo lookup answers, and waiting on the longitude
        // text keeps the tests from reading empty views.
        until { map.bindingOf().longitudeText.text.isNotEmpty() }
        return map
    }

    @Test
    fun appStartPreparesChannelConfigAndBackgroundState() {
        // The channel is read before launch(), so it already exists once the Application has
        // started.
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("COM.Light.SPEED.HELP")
        assertEquals(NotificationManager.IMPORTANCE_MIN, channel.importance)
        launch()
        // InitTask synced the product config from the backend
        assertTrue(until { AdPrefs.store.decodeString("lightning_block_country", "") == "cn,ir" })
        assertFalse(LightApplication.isBackground)
        AppDriver.close() // every screen stopped: ActivityCallbacks marks the app as in the background
        assertTrue(LightApplication.isBackground)
    }

    @Test
    fun splashTicksAndGoesStraightToMainOnceAgreed() {
        // With the agreement already stored, the splash skips the agreement screen and next()
        // yields main.
        ConfigPrefs.store.encode("lightning_agree_policy", true)
        val splash = launch() as LightSplashActivity
        val label = splash.findViewById<TextView>(R.id.price)
        // The label reads 5% at first, and 500 ms of looper time moves it to 10%.
        assertEquals("5%", label.text.toString())
        pump(500)
        assertEquals("10%", label.text.toString())
        assertTrue(next() is LightMainActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreementDeclineClosesTheAppAgreeStoresItAndGoesOn() {
        var splash = launch()
        var agree = next() as LightAgreeActivity
        // R.id.icon declines, which finishes both the agreement screen and the splash without
        // storing an answer.
        agree.click(R.id.icon)
        assertTrue(agree.isFinishing && splash.isFinishing)
        // A null here shows that no further screen started after the decline.
        assertNull(next(3000))
        assertFalse(ConfigPrefs.store.decodeBool("lightning_agree_policy", false))
        AppDriver.close()
        // The app is relaunched as a user would reopen it. Nothing was stored, so the agreement
        // screen shows again.
        splash = launch()
        agree = next() as LightAgreeActivity
        agree.click(R.id.title)
        assertTrue(ConfigPrefs.store.decodeBool("lightning_agree_policy", false))
        assertTrue(next() is LightMainActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun serverRoomListsNodesAndSelectionChangesMainCity() {
        val main = toMain()
        val room = open(main, R.id.label, LightServerRoomActivity::class.java)
        assertEquals(listOf("New York 50ms", "Tokyo 140ms", "Singapore N/A", "Frankfurt"), rows(room))
        // Child 1 is the Tokyo row; picking it finishes the room, and main's label follows.
        room.findViewById<RecyclerView>(R.id.list).getChildAt(1).performClick()
        assertTrue(room.isFinishing)
        assertTrue(until { main.findViewById<TextView>(R.id.label).text == "Tokyo" })
    }

    @Test
    fun mapShowsTheGeoRecord() {
        val map = openMap(toMain())
        val b = map.bindingOf()
        assertEquals("City:   Frankfurt", b.cityText.text.toString()) // the stand-in's record for 127.0.0.1
        assertEquals("Longitude:   8.6821", b.longitudeText.text.toString())
        assertEquals("Country:   Germany", b.countryText.text.toString())
        assertEquals(View.GONE, b.errorText.visibility)
        // The WebView's URL carries the record's coordinates as center=latitude,longitude.
        assertTrue(shadowOf(map.webView.value).lastLoadedUrl.contains("center=50.1109,8.6821"))
    }

    @Test
    fun webPagesShowFaqPrivacyAndTerms() {
        val main = toMain()
        fun page(web: LightWebActivity): String {
            val url = shadowOf(web.findViewById<WebView>(R.id.web)).lastLoadedUrl
            assertTrue(app.assets.open(url.removePrefix("file:///android_asset/")).readBytes().isNotEmpty())
            return web.findViewById<TextView>(R.id.title).text.toString() + " " + url
        }
        assertEquals("FAQ file:///android_asset/FAQ.html", page(open(main, R.id.image, LightWebActivity::class.java)))
        // The privacy and terms pages are reached through the screen opened from R.id.rating, not
        // from main.
        val us = open(main, R.id.rating, LightUsActivity::class.java)
        assertEquals("Privacy Policy file:///android_asset/Privacy.html", page(open(us, R.id.subtitle, LightWebActivity::class.java)))
        assertEquals("User Term file:///android_asset/UserTerm.html", page(open(us, R.id.description, LightWebActivity::class.java)))
    }

    @Test
    fun usTogglesStoreBothSettings() {
        val us = open(toMain(), R.id.rating, LightUsActivity::class.java)
        // createdFromResId tells which drawable resource the switch image was last set from.
        fun switch(id: Int) = shadowOf(us.findViewById<ImageView>(id).drawable).createdFromResId
        us.click(R.id.container)
        assertTrue(ConfigPrefs.store.decodeBool("lightning_push_notify", false))
        assertEquals(R.drawable.light_switch_on, switch(R.id.image))
        us.click(R.id.footer)
        assertTrue(ConfigPrefs.store.decodeBool("lightning_allow_traffic", false))
        assertEquals(R.drawable.light_switch_on, switch(R.id.thumbnail))
        us.click(R.id.container)
        // A second click on container turns push off again. The default true means this assert
        // fails if the key were missing rather than stored as false.
        assertFalse(ConfigPrefs.store.decodeBool("lightning_push_notify", true))
        assertEquals(R.drawable.light_switch_off, switch(R.id.image))
    }

    @Test
    fun shareOpensTheChooserWithTheShareUrl() {
        toMain().click(R.id.star)
        // This takes the latest intent the app started. The chooser wraps the ACTION_SEND intent
        // as EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(app.getString(R.string.share_url), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun blockedCountryShowsTheNoticeAndNothingConnects() {
        // The country is set before toMain, so the app sees ir as the network country from its
        // start.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("ir")
        val main = toMain()
        assertTrue(until { AdPrefs.store.decodeString("lightning_block_country", "") == "cn,ir" })
        val city = main.findViewById<TextView>(R.id.label).text.toString()
        main.click(R.id.animation)
        // Tapping connect shows the notice dialog instead of asking for VPN consent.
        assertEquals("This service is not available in your country or region.", shadowOf(dialog()).message)
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val room = open(main, R.id.label, LightServerRoomActivity::class.java)
        rows(room)
        // Picking a server while blocked brings up a dialog too. After pump(3000), the state is
        // still DISCONNECTED and the city is unchanged, which shows no connect began.
        room.findViewById<RecyclerView>(R.id.list).getChildAt(1).performClick()
        assertTrue(until { dialog() != null })
        pump(3000)
        assertEquals(ConnectionStatus2.DISCONNECTED, VpnState.state)
        assertEquals(city, main.findViewById<TextView>(R.id.label).text.toString())
        assertNull(shadowOf(app).nextStartedActivity) // no VPN consent asked
    }

    /** Delay text (ms = delay/3, N/A, hidden, "america" rows), sort toggles, refresh drops the cached list. */
    @Test
    fun serverRoomDelayTextSortAndRefresh() {
        val main = toMain()
        // This list is written after toMain, so the room shows it instead of the backend's list.
        // Its delay of 300 shows as 100ms, since 300 / 3 = 100.
        ProxyPrefs.store.encode("lightning_node_raw_info", """{"condition":200,"dataInfo":[
            {"lightId":"8","city":{"name":"Paris"},"lightIpDelayTime":300,"sortKey":1},
            {"lightId":"9","city":{"name":"South America"},"lightIpDelayTime":90,"sortKey":2}]}""")
        val room = open(main, R.id.label, LightServerRoomActivity::class.java)
        // the list cached by an earlier visit; no ping of the america rows yet
        assertEquals(listOf("Paris 100ms", "South America N/A"), rows(room))
        val sort = room.findViewById<ImageView>(R.id.thumbnail)
        // Each click on thumbnail reverses the row order and swaps the sort icon. The icon's
        // resource ids are compared as plain numbers.
        room.click(R.id.thumbnail)
        assertEquals(listOf("South America N/A", "Paris 100ms"), rows(room))
        assertEquals(0x7f0700b9, shadowOf(sort.drawable).createdFromResId)
        room.click(R.id.thumbnail)
        assertEquals(listOf("Paris 100ms", "South America N/A"), rows(room))
        assertEquals(0x7f0700b8, shadowOf(sort.drawable).createdFromResId)
        // R.id.image refreshes: the cached list is dropped and the backend's four nodes come back
        // in their original order.
        room.click(R.id.image)
        assertTrue(until { rows(room).size == 4 })
        assertEquals(listOf("New York 50ms", "Tokyo 140ms", "Singapore N/A", "Frankfurt"), rows(room))
    }

    /** While connected: a server change asks first (cancel keeps the tunnel, confirm switches); so does a refresh. */
    @Test
    fun serverRoomWhileConnectedAsksFirst() {
        val main = toMain()
        connect(main)
        val city = main.findViewById<TextView>(R.id.label)
        assertEquals("New York", city.text.toString())
        var room = open(main, R.id.label, LightServerRoomActivity::class.java)
        rows(room)
        room.findViewById<RecyclerView>(R.id.list).getChildAt(1).performClick()
        assertTrue(until { dialog() != null })
        // Cancel keeps everything: the state stays CONNECTED, the label stays New York and the
        // stored id stays "1".
        dialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        pump(2000)
        assertEquals(ConnectionStatus2.CONNECTED, VpnState.state)
        assertEquals("New York", city.text.toString())
        assertEquals("1", ConnectionPrefs.getId())
        room = open(main, R.id.label, LightServerRoomActivity::class.java)
        rows(room)
        room.findViewById<RecyclerView>(R.id.list).getChildAt(1).performClick()
        assertTrue(until { dialog() != null })
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait requires both CONNECTED and nodeNum "2", so the CONNECTED left over from the
        // first tunnel cannot pass it early.
        assertTrue(until(20000) { VpnState.state == ConnectionStatus2.CONNECTED && VpnState.nodeNum == "2" })
        assertEquals("Tokyo", city.text.toString())
        // A one-row cache is written while connected, so the refresh has a known list to replace:
        // 1 row before, 4 after.
        ProxyPrefs.store.encode("lightning_node_raw_info", """{"condition":200,"dataInfo":[{"lightId":"8","city":{"name":"Paris"},"lightIpDelayTime":300}]}""")
        room = open(main, R.id.label, LightServerRoomActivity::class.java)
        assertEquals(1, rows(room).size)
        // While connected, a refresh also asks first, and confirming it takes the tunnel down.
        room.click(R.id.image)
        assertTrue(until { dialog() != null })
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(until { VpnState.state == ConnectionStatus2.DISCONNECTED })
        assertTrue(until { rows(room).size == 4 }) // the list is fetched again once the tunnel is down
    }

    /** While connected the map asks for the server's address; an address the backend doesn't know shows its error text. */
    @Test
    fun mapWhileConnectedShowsServerRecordOrErrorText() {
        val main = toMain()
        connect(main)
        assertEquals("City:   New York", openMap(main).bindingOf().cityText.text.toString())
        ConnectionPrefs.store.encode("lightning_server_ip", "127.0.0.9")
        val b = openMap(main).bindingOf()
        assertEquals("No location known for 127.0.0.9", b.errorText.text.toString())
        assertEquals(View.VISIBLE, b.errorText.visibility)
        assertEquals(View.GONE, b.mapContent.visibility)
    }
}
