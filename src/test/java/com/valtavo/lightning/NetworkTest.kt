/*
 * Checks the app's networking against the local backend server: the session token, the node list,
 * the product and ad config, events, the status rule of replies and the connection file. With lazy
 * application loading, firstStart clears shared statics and MMKV keys before the app is created,
 * so the first call of getApplication or launch plays a fresh install. Expected values are read
 * from the backend's own data files, and events from earlier tests are told apart by their
 * construct time.
 */
package com.valtavo.lightning

import android.view.View
import app.ads.TokenCallback
import app.ads.ServiceCallback
import app.ads.ServiceCallback.ServiceErrorCode
import app.events.NodeResponseHandler
import app.model.ResultCode
import app.model.TokenResponse
import app.net.AdManager
import app.net.ConfigResponseListener
import app.net.ConnFileResponseListener
import app.net.ConnectionTask
import app.net.JsonNetRequest
import app.net.RequestManager
import app.net.StringNetRequest
import app.net.TokenResponseListener
import app.tracking.AnalyticsTracker
import app.tracking.ImageLoadUtils
import app.tracking.ServerConfig
import app.tracking.VpnSessionHelper
import app.tracking.VpnState
import app.tracking.VpnState2
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.tencent.mmkv.MMKV
import com.valtavo.lightning.AppDriver.network
import com.valtavo.lightning.AppDriver.backend
import com.valtavo.lightning.AppDriver.launch
import com.valtavo.lightning.AppDriver.next
import com.valtavo.lightning.AppDriver.pump
import com.valtavo.lightning.AppDriver.until
import com.valtavo.lightning.lightactivity.LightAgreeActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import prefs.AdPrefs
import prefs.ConfigPrefs
import prefs.ConnectionPrefs
import prefs.ProxyPrefs
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Token, initial server pick, product and ad config, and events, from the app's start against the backend stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts (InitTask) only once each test has set its first-install state
class NetworkTest {
    /**
     * JUnit builds a new instance for each test, so t0 marks this test's start.
     */
    private val t0 = System.currentTimeMillis()

    /** A new process on a first install: the statics and stored keys these jobs use outlive a test's Application. */
    @Before
    fun firstStart() {
        VpnState2.authSession = null
        VpnSessionHelper.sessionPending = true
        RequestManager.instance = null
        RequestManager.flushing = false
        RequestManager.pendingRequests.clear()
        AdManager.INSTANCE = null
        VpnState.nodeNum = "NULL"; VpnState.tunnelName = "NULL"; VpnState.serverName = "NULL"
        if (runCatching { MMKV.mmkvWithID("lightning_app_proxy") }.isFailure) return // no store made yet
        listOf("lightning_sync_config_time", "lightning_product_config").forEach(ProxyPrefs.store::removeValueForKey)
        listOf("lightning_id", "lightning_ip", "lightning_city", "lightning_img", "lightning_file").forEach(ConnectionPrefs.store::removeValueForKey)
        listOf("lightning_first_open", "lightning_agree_policy").forEach(ConfigPrefs.store::removeValueForKey)
        (listOf("lightning_ad_config_time", "lightning_block_country", "lightning_banner_refresh_time", "lightning_auto_dis_conn_time",
            "lightning_filter_flow") + (0..6).flatMap { p -> listOf("Id", "CanShow", "Click", "Show", "Native_Btn").map { "Light_Ad_${it}_Pre$p" } })
            .forEach(AdPrefs.store::removeValueForKey)
    }

    /**
     * Lets a token fetch still under way end, so no later test finds requests held for a reply that never comes; then
     * cancels what is still queued, so no late reply (a first-open event's, say) lands in the next test.
     */
    @After
    fun close() {
        until(5000) { !RequestManager.flushing }
        // The filter matches every request.
        RequestManager.instance?.getRequestQueue()?.cancelAll { true }
        AppDriver.close()
    }

    private fun data(file: String) = backend.dataDir.resolve(file).toFile().readText()

    /**
     * constructTime arrives as text holding milliseconds, so it is parsed before the comparison
     * with t0.
     */
    private fun event(name: String) = backend.events.firstOrNull { it["affairName"] == name && (it["constructTime"] as String).toLong() >= t0 }

    // With no session, the start-up requests wait; the token fetch ends the wait and they go with its Authorization.
    @Test
    fun sessionToken() {
        backend
        // With lazy loading, this call is what creates the application.
        RuntimeEnvironment.getApplication() // the process start: InitTask queues the product config, node list and first-open event
        var held = 0
        // Sleeping keeps the looper still, so no reply can be delivered; it waits up to 500 rounds
        // of 10 ms.
        while (RequestManager.pendingRequests.size < 3 && held++ < 500) Thread.sleep(10) // no main-looper turn: no reply delivered
        assertTrue(RequestManager.pendingRequests.size >= 3)
        assertNull(VpnState2.authSession)
        assertNull(event("save_user"))
        // until moves the looper, so the token reply arrives and the held requests go out.
        assertTrue(until { event("save_user") != null }) // the stand-in records an event only under a token it issued
        assertTrue(backend.tokens.containsKey(VpnState2.authSession!!.getAuthorization()))
        val told = ArrayList<String>() // a reply whose code is not 200 is no token, but still an answer
        TokenResponseListener(object : TokenCallback {
            override fun onTokenFailed() { told.add("failed") }
            override fun onTokenReady() { told.add("ready") }
        }).onResponse(String(reply("""{"code":500}""").data))
        assertEquals(listOf("failed"), told)
    }

    // The node list at start-up; with no saved node the first one is chosen.
    @Test
    fun initialServerPick() {
        launch()
        assertTrue(until { VpnState.nodeNum != "NULL" })
        val node = JSONArray(data("nodes.json")).getJSONObject(0)
        val (id, city, country) = listOf("id", "city", "country").map(node::getString)
        assertEquals(listOf(id, city, country, node.getString("ip")),
            listOf(ConnectionPrefs.getId(), ConnectionPrefs.getCity(), ConnectionPrefs.getImg(), ConnectionPrefs.store.decodeString("lightning_ip", null)))
        assertEquals(listOf(id, city, country), listOf(VpnState.nodeNum, VpnState.tunnelName, VpnState.serverName))
    }

    // A node list that is refused, or that cannot be read, is an ERROR alone: no SUCCESS follows it.
    @Test
    fun nodeListFailure() {
        RuntimeEnvironment.getApplication()
        // One body is refused with 40021; the other claims 200, but its dataInfo of "{" is not
        // valid JSON.
        for (body in listOf("""{"condition":40021}""", """{"condition":200,"dataInfo":"{"}""")) {
            val told = ArrayList<ResultCode>()
            val callback: (ResultCode) -> Unit = { told.add(it) }
            NodeResponseHandler(callback).onResponse(String(reply(body).data))
            // The body serves as the assertion message, so a failure names its case.
            assertEquals(body, listOf(ResultCode.ERROR), told)
        }
    }

    // The product config at start-up lands in its keys.
    @Test
    fun productConfigSync() {
        launch()
        assertTrue(until { ProxyPrefs.store.decodeLong("lightning_sync_config_time", 0) > 0 })
        val c = JSONObject(data("config.json"))
        assertEquals(c.getString("impairCountries"), AdPrefs.store.decodeString("lightning_block_country", null))
        assertEquals(c.getInt("placardBraceTime"), AdPrefs.store.decodeInt("lightning_banner_refresh_time", -1))
        assertEquals(c.getInt("autoDestructMinute"), AdPrefs.store.decodeInt("lightning_auto_dis_conn_time", -1))
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the check; for example, a nonzero localProxy expects true and reads with a default
        // of false.
        assertEquals(c.getInt("localProxy") != 0, AdPrefs.store.decodeBool("lightning_filter_flow", c.getInt("localProxy") == 0))
    }

    // The splash, once agreed, fetches the ad list into the per-slot keys.
    @Test
    fun adConfig() {
        launch()
        (next() as LightAgreeActivity).findViewById<View>(R.id.title).performClick()
        assertTrue(until { AdPrefs.store.decodeLong("lightning_ad_config_time", 0) > 0 })
        val ads = JSONArray(data("ads.json"))
        for (i in 0 until ads.length()) {
            val ad = ads.getJSONObject(i)
            val p = ad.getInt("adPosition")
            assertEquals(ad.getString("adsId"), AdPrefs.store.decodeString("Light_Ad_Id_Pre$p", null))
            assertEquals(ad.getInt("isShow") == 1, AdPrefs.store.decodeBool("Light_Ad_CanShow_Pre$p", ad.getInt("isShow") != 1))
            assertEquals(ad.getInt("maxClickNum"), AdPrefs.store.decodeInt("Light_Ad_Click_Pre$p", -1))
            assertEquals(ad.getInt("maxShowNum"), AdPrefs.store.decodeInt("Light_Ad_Show_Pre$p", -1))
            // Only native slots (adsType 0) get a button style; for the other slots the key must
            // stay unset, read as -1.
            assertEquals(if (ad.getInt("adsType") == 0) ad.getInt("nativeButton") else -1, AdPrefs.store.decodeInt("Light_Ad_Native_Btn_Pre$p", -1))
        }
    }

    // The first-open event reaches the tally endpoint with the common fields, and its callback clears the flag.
    @Test
    fun analyticsEvent() {
        launch()
        assertTrue(until { event("save_user") != null && !ConfigPrefs.store.decodeBool("lightning_first_open", true) })
        val e = event("save_user")!!
        val app = RuntimeEnvironment.getApplication()
        assertEquals(listOf(ServerConfig.APP_ID, ImageLoadUtils.getDeviceId(app), VpnState.country, "1.4"),
            listOf(e["appsId"], e["hardWareId"], e["region"], e["revisionName"]))
        assertTrue(e["sysVer"].toString().contains("|Android-"))
        // The error half (ErrorTrackingJob -> Adjust) is not checked: the app's Adjust token is a placeholder, so the
        // SDK never starts and drops every event; nothing of it can be seen here.
    }

    /** The body as the backend sends it: Base64 of AES/CBC with the shared key as key and IV. */
    private fun reply(json: String): NetworkResponse {
        val key = ServerConfig.API_KEY.toByteArray()
        // The key bytes serve as both the AES key and the IV, so their length must be a valid AES
        // key size for init to succeed.
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(key)) }
        return NetworkResponse(Base64.getEncoder().encode(c.doFinal(json.toByteArray())))
    }

    // The first status key present decides: 200 and 40017 pass, 40018..40021 fail with their code.
    @Test
    fun statusRule() {
        val string = StringNetRequest(Request.Method.GET, ServerConfig.BASE_URL, {}, {})
        val json = JsonNetRequest(Request.Method.GET, ServerConfig.BASE_URL, null, {}, {})
        // With both state 200 and ment 40018 the reply passes, so state is read before ment; a
        // code held in a string, as under turnBack, counts like a number.
        val cases = mapOf("""{"state":200,"ment":40018}""" to null, """{"returnStatus":40017}""" to null, """{"state":40018}""" to "40018",
            """{"returnStatus":40019}""" to "40019", """{"ment":40020}""" to "40020", """{"condition":40021}""" to "40021",
            """{"turnBack":"40018"}""" to "40018", """{"lightning_feed":40019}""" to "40019")
        for ((body, code) in cases) {
            // A failing reply's error message is its code as text; a passing reply has no error,
            // so null.
            assertEquals(body, code, string.parseNetworkResponse(reply(body)).error?.message)
            assertEquals(body, code, json.parseNetworkResponse(reply(body)).error?.message)
        }
    }

    // A body that is not the backend's encryption: the event request fails, the product config keeps nothing of it.
    @Test
    fun badBody() {
        val bad = """{"state":200,"ment":200,"data":{"impairCountries":"xx"}}"""
        // Plain JSON is not the Base64 ciphertext, so parsing fails even though the body carries
        // status 200.
        assertFalse(JsonNetRequest(Request.Method.POST, ServerConfig.BASE_URL, null, {}, {}).parseNetworkResponse(NetworkResponse(bad.toByteArray())).isSuccess)
        RuntimeEnvironment.getApplication()
        ConfigResponseListener(1L).onResponse(bad)
        // Neither the config text nor its sync time is stored.
        assertEquals(listOf(null, 0L), listOf(ProxyPrefs.store.decodeString("lightning_product_config", null), ProxyPrefs.store.decodeLong("lightning_sync_config_time", 0)))
    }

    // Ad config at most once an hour, product config at most once in five minutes; past that, a new fetch.
    @Test
    fun configThrottles() {
        launch()
        assertTrue(until { ProxyPrefs.store.decodeLong("lightning_sync_config_time", 0) > 0 && RequestManager.pendingRequests.isEmpty() })
        pump(1000) // replies still under way land before the stored values are replaced
        val ads = AdManager.getInstance(RuntimeEnvironment.getApplication())
        AdPrefs.store.encode("lightning_block_country", "xx")
        AdPrefs.store.encode("Light_Ad_Id_Pre0", "xx")
        // 3,500,000 ms is 58 min 20 s, under the hour, so fetchAdConfig answers at once from what
        // is stored.
        AdPrefs.store.encode("lightning_ad_config_time", System.currentTimeMillis() - 3_500_000)
        var ok = 0
        ads.syncConfig()
        ads.fetchAdConfig({ ok++ }, {})
        // Success ran synchronously, without any request.
        assertEquals(1, ok)
        pump(1500)
        // The product config was synced moments ago, well inside five minutes, so syncConfig
        // fetched nothing and both "xx" values stay.
        assertEquals(listOf("xx", "xx"), listOf(AdPrefs.store.decodeString("lightning_block_country", null), AdPrefs.getAdId(0)))
        // 301,000 ms is 5 min 1 s and 3,601,000 ms is 1 h 1 s, each just past its limit.
        ProxyPrefs.store.encode("lightning_sync_config_time", System.currentTimeMillis() - 301_000)
        AdPrefs.store.encode("lightning_ad_config_time", System.currentTimeMillis() - 3_601_000)
        ads.syncConfig()
        ads.fetchAdConfig({ ok++ }, {})
        // This time success waits for the reply, so ok is still 1 right after the call.
        assertEquals(1, ok)
        assertTrue(until { ok == 2 && AdPrefs.store.decodeString("lightning_block_country", null) != "xx" })
        assertNotEquals("xx", AdPrefs.getAdId(0))
    }

    // A session whose time lies more than two minutes back is renewed before requests go; a fresh one is kept.
    @Test
    fun staleToken() {
        // 130,000 ms is 2 min 10 s back, past the two-minute limit.
        VpnState2.authSession = TokenResponse.Session("stale", System.currentTimeMillis() - 130_000)
        launch()
        assertTrue(until { event("save_user") != null })
        pump(1000) // a renewal already under way (VpnSessionHelper.ensureSession) ends too
        val renewed = VpnState2.authSession!!
        assertTrue(backend.tokens.containsKey(renewed.getAuthorization()))
        val issued = backend.tokens.size
        AnalyticsTracker.sendEvent(RuntimeEnvironment.getApplication(), "fresh_session")
        assertTrue(until { event("fresh_session") != null })
        // The token count staying the same shows that no token was issued for the fresh session.
        assertEquals(issued, backend.tokens.size)
        assertEquals(renewed, VpnState2.authSession)
    }

    // The connection file of a busy node ends in BUSYERROR and no profile; a free node's gives its profile. With no
    // profile stored yet, a body that is no JSON and a failed fetch both end in JSONERROR.
    @Test
    fun busyNode() {
        launch()
        network(true)
        val app = RuntimeEnvironment.getApplication()
        val nodes = JSONArray(data("nodes.json")).let { a -> (0 until a.length()).map(a::getJSONObject) }
        val (busy, free) = nodes.first { it.getBoolean("busy") } to nodes.first { !it.getBoolean("busy") }
        val results = HashMap<String, Pair<ServiceErrorCode, String?>>()
        fun told(key: String) = object : ServiceCallback {
            override fun setEnabled(isEnable: Boolean) {}
            // isReady turns true once a result has been recorded for the key.
            override fun isReady() = results.containsKey(key)
            override fun onResult(code: Int?, message: String?, errorCode: ServiceErrorCode) { results[key] = errorCode to message }
        }
        // An empty body holds no JSON.
        ConnFileResponseListener(told("bad"), app).onResponse("")
        // A path the backend does not serve makes the fetch fail.
        ConnectionTask(app, told("gone"), "${ServerConfig.BASE_URL}/gone").run()
        assertTrue(until { results.size == 2 })
        assertEquals(listOf(ServiceErrorCode.JSONERROR to null, ServiceErrorCode.JSONERROR to null), listOf(results["bad"], results["gone"]))
        for (id in listOf(busy, free).map { it.getString("id") }) {
            val url = "${ServerConfig.BASE_URL}/internet/terrace/appliance/v1/apache/getConfig?appId=${ServerConfig.APP_ID}&protocol=0&nodeNum=$id"
            ConnectionTask(app, told(id), url).run()
        }
        assertTrue(until { results.size == 4 })
        assertEquals(ServiceErrorCode.BUSYERROR to null, results[busy.getString("id")])
        assertEquals(ServiceErrorCode.SUCCESS, results[free.getString("id")]!!.first)
        // The profile must hold a remote line with the free node's IP.
        assertTrue(results[free.getString("id")]!!.second!!.contains("remote ${free.getString("ip")} "))
        // A successful fetch stores that node's IP as the server IP.
        assertEquals(free.getString("ip"), ConnectionPrefs.serverIp)
    }
}
