/*
 * Drives the whole app under Robolectric against the local backend server. It reaches each screen
 * by opening the activities the app starts, then checks the ad counters in AdPrefs, the cached ads
 * in the manager objects and what the backend recorded. The backend lives across tests, so each
 * test counts backend records only from the size noted at its start. The last three tests call the
 * managers and caches directly.
 */
package com.valtavo.lightning

import ad.interstitial.InterAdPaidListener
import ad.interstitial.InterstitialAdCache
import ad.interstitial.InterstitialAdManager
import ad.interstitial.NativeAdCache
import ad.interstitial.NativeAdManager
import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.model.ConnectionStatus2
import app.net.RequestManager
import app.tracking.ImageLoadUtils
import app.tracking.VpnState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.valtavo.lightning.AppDriver.backend
import com.valtavo.lightning.AppDriver.network
import com.valtavo.lightning.AppDriver.launch
import com.valtavo.lightning.AppDriver.next
import com.valtavo.lightning.AppDriver.pump
import com.valtavo.lightning.AppDriver.until
import com.valtavo.lightning.lightactivity.LightAgreeActivity
import com.valtavo.lightning.lightactivity.LightConnectSuccActivity
import com.valtavo.lightning.lightactivity.LightMainActivity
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
import prefs.AdPrefs
import prefs.ConnectionPrefs
import java.text.SimpleDateFormat
import java.time.Duration

/** Interstitials, natives and revenue reports from the launcher on, then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Formatted in the default time zone, in the same form the managers store as a slot's show
     * date, as the last check of the canShowAd test reads back.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())

    /** The ad state kept in static objects is put back to a first run of the day; the ad config is fetched again. */
    @Before fun reset() {
        VpnState.state = ConnectionStatus2.DISCONNECTED
        InterstitialAdManager.apply { normalInterAd = null; connectedInterAd = null; isNormalLoading = false; isConnectedLoading = false; adListener = null }
        NativeAdManager.apply { normalCacheAd = null; connectedCacheAd = null; normalLoading = false; connectedLoading = false; adEnabled = true }
        AdPrefs.store.removeValueForKey("lightning_ad_config_time")
        // Clears every slot's show date, so no slot carries a date over from an earlier test.
        for (pos in 0..6) AdPrefs.setAdShowDate(pos, null)
    }

    /** The app's start-up requests (every test starts the app) are answered before the next test. */
    @After fun close() {
        pump(300)
        until { RequestManager.pendingRequests.isEmpty() && !RequestManager.flushing }
        AppDriver.close()
    }

    companion object {
        /**
         * Reading the lazy property starts the server once before the first test, and the object
         * keeps it for the rest of the run.
         */
        @JvmStatic @BeforeClass fun backendUp() { backend }
    }

    /** Launcher -> (agree) -> main. */
    private fun toMain(): LightMainActivity {
        launch()
        // next returns null when no screen starts within its time-out, so the !! fails the test
        // there instead of looping.
        var screen: Activity = next()!!
        while (screen !is LightMainActivity) {
            // The title click is how the agree screen records consent; any other screen between
            // the launcher and main is simply opened and passed.
            if (screen is LightAgreeActivity) screen.findViewById<View>(R.id.title).performClick()
            screen = next()!!
        }
        return screen
    }

    private fun events(from: Int, name: String, slot: Int) =
        backend.events.drop(from).count { it["affairName"] == name && it["adsense"].toString() == "$slot" }

    @Test fun splashInterstitialShowsOnceCountsOneClickAndRespectsTheDailyLimit() {
        val from = backend.events.size
        toMain()
        // After showing the ad, the manager keeps the ad object in normalInterAd, marked as used.
        val shown = InterstitialAdManager.normalInterAd!! // the splash's slot 2 ad, just shown
        assertTrue(shown.used && !shown.isAvailable())
        assertEquals(1, AdPrefs.getAdShowDaily(2))
        assertTrue(until { events(from, "ad_show", 2) == 1 })
        // Two taps within one show still count once, so the daily click count stays at 1.
        shown.interstitialAd!!.fullScreenContentCallback.apply { onAdClicked(); onAdClicked() } // two taps on the ad
        assertEquals(1, AdPrefs.getAdClickDaily(2))

        // the next start the same day, with slot 2 at its daily limit: main opens without the ad
        AppDriver.close()
        AdPrefs.setAdShowDaily(2, AdPrefs.getAdShowLimit(2))
        toMain()
        // Gives the splash time to show an ad; the show count staying at the limit and no second
        // ad_show event prove that it skipped the ad.
        pump(500)
        assertEquals(AdPrefs.getAdShowLimit(2), AdPrefs.getAdShowDaily(2))
        assertEquals(1, events(from, "ad_show", 2))
    }

    @Test fun mainScreenShowsNativeSlot6WithItsButtonStyleAndAFreshOneAfterTheBannerTime() {
        val main = toMain()
        val view = main.nativeAdView.value
        assertTrue(until { AdPrefs.getAdShowDaily(6) == 1 }) // the impression of the slot 6 ad
        assertEquals(View.VISIBLE, view.visibility)
        assertTrue(AppDriver.texts(main).containsAll(listOf("Test ad", "Placeholder ad", "Open")))
        val button = view.findViewById<Button>(R.id.btn_ad_action)
        // createdFromResId names the drawable resource the background was inflated from, so this
        // check reads the style the ad config gave slot 6.
        assertEquals(R.drawable.bg_radius_left, shadowOf(button.background).createdFromResId) // ad config: slot 6 style 1
        assertFalse(NativeAdManager.adEnabled)

        // after the banner refresh time the next visit of the main screen shows a fresh ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdPrefs.store.decodeInt("lightning_banner_refresh_time", 20) + 1L))
        // Leaving and coming back through pause and resume, with no new activity, is enough for a
        // second impression.
        AppDriver.controller(main).pause().resume()
        assertTrue(until { AdPrefs.getAdShowDaily(6) == 2 })
    }

    /** Also the report screen's native ad (slot 5), reached by connecting. */
    @Test fun paidEventsReachTheRevenueEndpointAndSlot3GoesToItsAdjustReport() {
        val from = backend.revenueReports.size
        val main = toMain()
        // Counts only reports recorded after the test began, picked by ad unit key.
        fun reports(unit: String) = backend.revenueReports.drop(from).filter { it["advKey"] == unit }
        assertTrue(until { reports("debug-native-6").isNotEmpty() })
        val r = reports("debug-native-6")[0]
        // The expected currency is USD with the amount fields at 0; zoneAddress must be the stored
        // server IP, landscape the locale's country and apparatusId the device ID.
        assertEquals(listOf("0", "USD", "0", "0", ConnectionPrefs.serverIp, app.resources.configuration.locale.country, ImageLoadUtils.getDeviceId(app), "lightning-debug"),
            listOf(r["adFormat"], r["goods"], r["exactitudeClass"], r["adValue"], r["zoneAddress"], r["landscape"], r["apparatusId"], r["appId"]))

        // with Wi-Fi and VPN consent given, picking a server connects: slot 3 shows, the report screen's slot 5 pays
        network(true)
        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // system dialog is started.
        ShadowVpnService.setPrepareResult(null)
        main.findViewById<View>(R.id.thumbnail).performClick()
        val list = next()!!.findViewById<RecyclerView>(R.id.list)
        // Robolectric lays nothing out by itself, so each poll measures the list and lays it out
        // until the adapter has bound a row.
        assertTrue(until { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.childCount > 0 })
        // Picking the first server starts the connection, and slot 3's interstitial shows before
        // the report screen.
        list.getChildAt(0).performClick()
        assertTrue(until { AdPrefs.getAdShowDaily(3) == 1 })
        assertTrue(InterstitialAdManager.connectedInterAd!!.interstitialAd!!.onPaidEventListener is InterAdPaidListener)
        val report = next() as LightConnectSuccActivity
        // The slot 5 report must carry the address of the server that was just connected.
        assertTrue(until { reports("debug-native-5").any { it["zoneAddress"] == ConnectionPrefs.serverIp } })
        assertEquals(1, AdPrefs.getAdShowDaily(5))
        assertTrue("Test ad" in AppDriver.texts(report))
    }

    @Test fun canShowAdFollowsTheSwitchTheDailyLimitsAndTheDay() {
        val pos = 9 // a slot no ad config writes
        for (canShow in listOf(InterstitialAdManager::canShowAd, NativeAdManager::canShowAd)) {
            // Sets the slot's limits to 2 shows and 1 click a day, with the show switch off; while
            // the switch is off, the counts do not matter.
            AdPrefs.store.encode("Light_Ad_Show_Pre$pos", 2)
            AdPrefs.store.encode("Light_Ad_Click_Pre$pos", 1)
            AdPrefs.store.encode("Light_Ad_CanShow_Pre$pos", false)
            AdPrefs.setAdShowDate(pos, today)
            assertFalse(canShow(pos))
            AdPrefs.store.encode("Light_Ad_CanShow_Pre$pos", true)
            AdPrefs.setAdShowDaily(pos, 1)
            // One show out of a limit of 2 leaves room; two shows reach the limit.
            assertTrue(canShow(pos))
            AdPrefs.setAdShowDaily(pos, 2)
            assertFalse(canShow(pos))
            AdPrefs.setAdShowDaily(pos, 0)
            AdPrefs.setAdClickDaily(pos, 1)
            // One click reaches the click limit of 1, even with no shows.
            assertFalse(canShow(pos))
            AdPrefs.setAdShowDaily(pos, 2)
            AdPrefs.setAdShowDate(pos, "2000-01-01") // a new day resets both counters
            assertTrue(canShow(pos))
            // The reset stores today's date under the slot's daily key and zeroes both counts; the
            // next round of the loop sets the counts again for the other manager.
            assertEquals(listOf(today, 0, 0), listOf(AdPrefs.store.decodeString("lightning_show_ad_daily_$pos", ""), AdPrefs.getAdShowDaily(pos), AdPrefs.getAdClickDaily(pos)))
        }
    }

    @Test fun cachedAdsExpireAfterFortyMinutesAndServeOnce() {
        var loaded: InterstitialAd? = null
        // Loads a real test InterstitialAd through the Mobile Ads SDK, so the cache holds an ad
        // that is not null; idling the main looper delivers onAdLoaded.
        InterstitialAd.load(app, "unit", AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) { loaded = ad }
        })
        shadowOf(Looper.getMainLooper()).idle()
        val now = System.currentTimeMillis()
        for (ageMin in listOf(39L, 41L)) {
            // Ages of 39 and 41 minutes fall on either side of the 40-minute cut: an ad 39 minutes
            // old is available and one 41 minutes old is not.
            val inter = InterstitialAdCache().apply { interstitialAd = loaded; loadTime = now - ageMin * 60_000 }
            val native = NativeAdCache().apply { nativeAd = NativeAd(null); loadTime = now - ageMin * 60_000 }
            assertEquals(ageMin < 40, inter.isAvailable())
            assertEquals(ageMin < 40, native.isAvailable)
            // Once used, an ad is unavailable whatever its age.
            inter.used = true; native.used = true
            assertFalse(inter.isAvailable() || native.isAvailable)
        }
    }

    @Test fun nativeButtonStyleIsLeftRoundedCentredOrHidden() {
        val view = LayoutInflater.from(app).inflate(R.layout.light_native_ad_small, null) as NativeAdView
        val button = view.findViewById<Button>(R.id.btn_ad_action)
        for ((style, background) in listOf(1 to R.drawable.bg_radius_left, 2 to R.drawable.bg_radius_center, 0 to null)) {
            // Style 1 gives the left-rounded background, style 2 the centred one, and style 0
            // hides the button with GONE.
            NativeAdManager.showNativeAd(view, NativeAd(null), style)
            assertEquals(if (background == null) View.GONE else View.VISIBLE, button.visibility)
            if (background != null) assertEquals(background, shadowOf(button.background).createdFromResId)
        }
        // the style key is slot 6's for the normal ad and slot 5's for the connected one, 2 when unset
        AdPrefs.store.encode("Light_Ad_Native_Btn_Pre6", 1)
        AdPrefs.store.removeValueForKey("Light_Ad_Native_Btn_Pre5")
        assertEquals(1, NativeAdManager.getNativeButtonStyle("light", NativeAdCache().apply { enabled = true }))
        assertEquals(2, NativeAdManager.getNativeButtonStyle("light", NativeAdCache().apply { enabled = false }))
    }
}
