/*
 * Runs the main VPN screen: it builds the view binding for the main layout and its embedded native
 * ad, binds the VPN service, and listens for VPN byte counts and state changes. A tap goes through
 * onConnectClick to connectVpn, which starts a 60 s watchdog and asks VpnConnectHelper for a
 * server. updateState then reacts to "CONNECTED" by loading an interstitial before onConnected,
 * and to "NOPROCESS" by resetting to DISCONNECTED. State is shared through the VpnState
 * singletons, the UiFlags live data and the prefs stores. initialize must run before connectVpn or
 * updateState, because it assigns the shared connectTimeOutTimer they use.
 */
package com.valtavo.lightning.lightactivity

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.google.android.gms.ads.nativead.NativeAdView
import com.valtavo.lightning.LightApplication
import com.valtavo.lightning.R
import com.valtavo.lightning.lightbase.LightBaseActivity
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.LightOpenVPNVpnService
import de.blinkt.openvpn.core.VpnStatus
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ads.InterAdLoadListener
import app.ads.ServiceCallback
import app.connect.ConnectTimeRunnable
import app.ui.ViewStateUtil
import app.dialog.ConfirmDialog
import app.dialog.ViewFeedbackHelper
import app.events.BannerRefreshTimer
import app.events.CompositionLoadListener
import app.events.MainClickListener
import app.events.MainHandlerCallback
import app.events.MainStateObserver
import app.events.NativeAdListener
import app.model.ConnectionStatus2
import app.net.AdManager
import app.tracking.AnalyticsTracker
import app.tracking.ImageLoadUtils
import app.tracking.PvUvTrackingJob
import app.tracking.VpnClickTracker
import app.tracking.VpnConnectHelper
import app.tracking.VpnState
import app.tracking.VpnState2
import app.tracking.createConnectionNotification
import ad.interstitial.InterstitialAdManager
import ad.interstitial.NativeAdManager
import binding.ItemLottieBinding
import binding.NativeAdSmallBinding
import livedata.UiFlags
import prefs.AdPrefs
import prefs.ConfigPrefs
import prefs.ConnectionPrefs

/**
 * Acts as both VPN listeners: updateByteCount is registered in setupViews and updateState in
 * initialize, and onDestroy removes both again.
 */
class LightMainActivity : LightBaseActivity(), VpnStatus.ByteCountListener, VpnStatus.StateListener {
    companion object {
        /**
         * Shared by every instance and lateinit, so reading it before setupViews has assigned it
         * throws UninitializedPropertyAccessException.
         */
        lateinit var lightBannerUpdateTimer: CountDownTimer
        /**
         * Assigned by each instance's initialize; connectVpn starts it and updateState cancels it
         * through this shared field.
         */
        lateinit var connectTimeOutTimer: CountDownTimer
    }

    // Binding of the main screen, typed from the base class binding
    val lightBinding: ItemLottieBinding get() = binding as ItemLottieBinding

    /**
     * Read from the launching intent the first time initialize checks it; a missing extra counts
     * as false.
     */
    val autoConnect by lazy { intent.getBooleanExtra("auto_connect", false) }
    /**
     * Stays "NULL" until refreshNotification copies VpnState.tunnelName. It is passed to every
     * VpnConnectHelper call and used as the notification text.
     */
    var cityName = "NULL";
    /**
     * Set only while the CONNECTED branch of connectVpn runs, so a call that re-enters during that
     * branch returns early.
     */
    var connectBusy: Boolean = false
    /**
     * Built when the activity is constructed. It receives byte counts from initialize on, exposes
     * the live data observed there and handles the connecting flags and the UI reset.
     */
    val connectController = ViewStateUtil(this, AdManager.holder.getInstance(this))
    /**
     * Messages sent here go to MainHandlerCallback kind 1. updateState sends one 10 s after
     * "CONNECTED", and resetState removes it.
     */
    val connectedHandler = Handler(Looper.getMainLooper(), MainHandlerCallback(this, 1))
    /**
     * True only after a user tap in onConnectClick. onConnected and the CONNECTED branch of
     * connectVpn open the success screen only while it is true, then clear it; setupViews also
     * clears it.
     */
    var connectPending: Boolean = false
    /**
     * Holds "NULL" until refreshNotification runs. onConnectClick treats that value as no server
     * chosen, and showConfirmDialog compares it with the saved id.
     */
    var nodeId = "NULL";
    @JvmField
    var finishing: Boolean = false
    var hasStarted: Boolean = false
    /**
     * Lists exactly the four actions that HomeEventReceiver.onReceive matches.
     */
    val homeFilter by lazy {
        val filter = IntentFilter()
        filter.addAction("lightning_home_broadcast_stop")
        filter.addAction("lightning_home_broadcast")
        filter.addAction("lightning_connect_time_broadcast")
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        filter
    }
    /**
     * Registered in initialize and unregistered in onDestroy, so it lives only as long as this
     * screen.
     */
    val homeReceiver by lazy { HomeEventReceiver() }
    var serverId = "NULL";
    /**
     * Cleared in initialize. The first refreshNotification afterwards copies server info into the
     * fields; later calls only post the notification again.
     */
    var infoLoaded: Boolean = false
    @JvmField
    var controlsEnabled = true
    @JvmField
    val delayedMessageId = Math.abs(1703262319)
    /**
     * onConnectClick ignores taps that come within 1000 ms of this time. Both a tap and the
     * DISCONNECTED branch of connectVpn update it.
     */
    var lastClickTime = 0L
    /**
     * A plain Lazy rather than a delegate, so callers read .value; setupViews hides the view
     * through it.
     */
    val nativeAdView = lazy { findViewById<NativeAdView>(R.id.main_native_content) }
    var nativeBannerEnabled = true
    val dialogHelper by lazy { ViewFeedbackHelper(this) }
    val confirmDialog by lazy { ConfirmDialog(this) }
    /**
     * Passed unchanged to every VpnConnectHelper call that takes a server list.
     */
    var serverList = ArrayList<ServiceCallback>()
    var serverName = "NULL";
    /**
     * Only the watchdog's onFinish sets it, and the "NOPROCESS" branch of updateState reads and
     * clears it.
     */
    var timedOut: Boolean = false
    // The watchdog this screen made; a newer main screen replaces the shared one.
    private var ownTimeOutTimer: CountDownTimer? = null

    /**
     * Messages go to MainHandlerCallback kind 0. The CONNECTED branch of connectVpn clears every
     * pending message and callback on it.
     */
    val timeoutHandler = Handler(Looper.getMainLooper(), MainHandlerCallback(this, 0))
    /**
     * Null until the bind in initialize connects and again after a disconnect; VpnConnectHelper
     * receives whichever value is current.
     */
    var vpnService: IOpenVPNServiceInternal? = null
    val vpnConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder
        ) {
            // Wraps the raw binder in the AIDL interface so the helpers can call the service.
            val binder = IOpenVPNServiceInternal.Stub.asInterface(service)
            vpnService = binder
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Cleared so later helper calls get null rather than a dead binder.
            vpnService = null
        }
    }

    /**
     * Finds every child view by id and throws a NullPointerException that names the missing
     * resource. The native ad sub-binding is built from nativeContent, which must itself be a
     * NativeAdView or the cast throws ClassCastException. The result wraps the root, which must be
     * a ConstraintLayout.
     */
    override fun inflateBinding(): ItemLottieBinding {
        // Inflated without a parent and not attached; the root is only handed back inside the
        // binding.
        val view = layoutInflater.inflate(2131492895, null, false)
        val mainImage = ViewBindings.findChildViewById<ImageView>(view, 2131296552)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296552))
        val mainText = ViewBindings.findChildViewById<TextView>(view, 2131296553)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296553))
        val mainSecondText = ViewBindings.findChildViewById<TextView>(view, 2131296554)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296554))
        val mainGroup = ViewBindings.findChildViewById<Group>(view, 2131296555)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296555))
        val mainSecondGroup = ViewBindings.findChildViewById<Group>(view, 2131296556)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296556))
        val mainSecondImage = ViewBindings.findChildViewById<ImageView>(view, 2131296557)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296557))
        val mainThirdImage = ViewBindings.findChildViewById<ImageView>(view, 2131296558)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296558))
        val mainLottie = ViewBindings.findChildViewById<LottieAnimationView>(view, 2131296559)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296559))
        val mainFourthImage = ViewBindings.findChildViewById<ImageView>(view, 2131296560)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296560))
        val mainThirdText = ViewBindings.findChildViewById<TextView>(view, 2131296561)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296561))
        val nativeContent = ViewBindings.findChildViewById<View>(view, 2131296562)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296562))
        // From here on the lookups search inside nativeContent, because these ids belong to the
        // nested ad layout.
        val adTopLayout = ViewBindings.findChildViewById<ConstraintLayout>(nativeContent, 2131296523)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296523))
        val adText = ViewBindings.findChildViewById<TextView>(nativeContent, 2131296524)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296524))
        val adMiddleLayout = ViewBindings.findChildViewById<ConstraintLayout>(nativeContent, 2131296525)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296525))
        val adBottomLayout = ViewBindings.findChildViewById<ConstraintLayout>(nativeContent, 2131296530)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296530))
        val adButton = ViewBindings.findChildViewById<Button>(nativeContent, 2131296531)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296531))
        val adImage = ViewBindings.findChildViewById<ImageView>(nativeContent, 2131296532)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296532))
        // The same NativeAdView is passed twice to NativeAdSmallBinding, once as the root and once
        // as the ad view.
        val adView = nativeContent as NativeAdView
        val adTitle = ViewBindings.findChildViewById<TextView>(nativeContent, 2131296537)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296537))
        val adRating = ViewBindings.findChildViewById<RatingBar>(nativeContent, 2131296538)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296538))
        val adRatingLayout = ViewBindings.findChildViewById<LinearLayout>(nativeContent, 2131296539)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296539))
        val adBody = ViewBindings.findChildViewById<TextView>(nativeContent, 2131296541)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296541))
        val adSubtitle = ViewBindings.findChildViewById<TextView>(nativeContent, 2131296543)
            ?: throw NullPointerException("Missing required view with ID: " + nativeContent.resources.getResourceName(2131296543))
        val nativeBinding = NativeAdSmallBinding(
            adView, adTopLayout, adText, adMiddleLayout, adBottomLayout, adButton, adImage,
            adView, adTitle, adRating, adRatingLayout, adBody, adSubtitle
        )
        // Lookups return to the outer layout for the remaining main views.
        val mainFifthImage = ViewBindings.findChildViewById<ImageView>(view, 2131296563)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296563))
        val mainSixthImage = ViewBindings.findChildViewById<ImageView>(view, 2131296564)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296564))
        val mainLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131296565)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296565))
        val mainFourthText = ViewBindings.findChildViewById<TextView>(view, 2131296566)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296566))
        return ItemLottieBinding(
            view as ConstraintLayout, mainImage, mainText, mainSecondText, mainGroup, mainSecondGroup,
            mainSecondImage, mainThirdImage, mainLottie, mainFourthImage, mainThirdText, nativeBinding,
            mainFifthImage, mainSixthImage, mainLayout, mainFourthText
        )
    }

    /**
     * Runs the setup in order: allow native ads, register the receiver, create the watchdog,
     * register the VPN listeners, bind the service, schedule auto-connect, attach the observers
     * and record the first home visit.
     */
    override fun  initialize() {
        NativeAdManager.adEnabled = true
        infoLoaded = false
        // With RECEIVER_NOT_EXPORTED, other apps cannot deliver these actions; this app sends them
        // itself, for example from onKeyDown.
        ContextCompat.registerReceiver(this, homeReceiver, homeFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Counts down 60 s with a tick every second, and a tick that sees CONNECTED cancels it.
        // onFinish therefore runs only if no tick saw a connection; a connection at 12 s is caught
        // by the tick near 12 to 13 s.
        connectTimeOutTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                cancel()
                try {
                    var mainActivity = this@LightMainActivity
                    // onConnectResult comes first in the same try block. If it throws, timedOut
                    // stays false and the fail screen is not opened.
                    VpnConnectHelper.onConnectResult("light", true, mainActivity.connectController, mainActivity.cityName, mainActivity.vpnService, mainActivity.serverList)
                    mainActivity = this@LightMainActivity
                    // Marks the later "NOPROCESS" disconnect so it is reported as a time-out.
                    mainActivity.timedOut = true
                    // adReady is posted just before each result screen opens, here and in the
                    // other fail and success paths.
                    UiFlags.adReady.postValue(true)
                    mainActivity.startActivity(Intent(mainActivity, LightConnectFailActivity::class.java))
                } catch (e: Exception) {
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                if (VpnState.state == ConnectionStatus2.CONNECTED) {
                    cancel()
                }
            }
        }
        // onDestroy cancels this reference and not the shared field, which may already hold a
        // newer screen's timer.
        ownTimeOutTimer = connectTimeOutTimer
        try {
            // The controller gets byte counts from here on; setupViews adds the activity itself as
            // a second listener.
            VpnStatus.addByteCountListener(connectController)
            VpnStatus.addStateListener(this)
            val intent = Intent(this, LightOpenVPNVpnService::class.java)
            intent.setAction("de.blinkt.openvpn.START_SERVICE")
            // BIND_AUTO_CREATE creates the service if it is not running. If binding throws, the
            // exception is swallowed and vpnService stays null.
            bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
        }
        // When already CONNECTED, auto-connect is skipped. Otherwise, after 2 s, timeoutHandler
        // routes the message to handleDelayedMessage and then onConnectClick.
        if (autoConnect) {
            if (VpnState.state != ConnectionStatus2.CONNECTED) {
                timeoutHandler.sendEmptyMessageDelayed(delayedMessageId, 2000L)
            }
        }
        // Each kind number picks a branch in MainStateObserver. Because the activity is the
        // lifecycle owner, LiveData drops these observers when it is destroyed.
        connectController.stateLive.observe(this, MainStateObserver(this, 0))
        connectController.refreshLiveData().observe(this, MainStateObserver(this, 1))
        connectController.vpnLive.observe(this, MainStateObserver(this, 2))
        UiFlags.connectRequest.observe(this, MainStateObserver(this, 3))
        UiFlags.serverChangeCancelled.observe(this, MainStateObserver(this, 4))
        UiFlags.serverChangeConfirmed.observe(this, MainStateObserver(this, 5))
        UiFlags.serverSelected.observe(this, MainStateObserver(this, 6))
        UiFlags.retryConnect.observe(this, MainStateObserver(this, 7))
        connectController.refreshLiveData()
        VpnState.connecting =
            true
        // Defaults to true, so the UV job is launched only on the first home visit of this prefs
        // store. The flag is cleared even if the launch threw.
        if (ConfigPrefs.store.decodeBool("lightning_first_home", true)) {
            try {
                GlobalScope.launch(Dispatchers.IO, block = PvUvTrackingJob("UV", null))
            } catch (e: Exception) {
            }
            ConfigPrefs.store.encode("lightning_first_home", false)
        }
    }

    /**
     * Lowercases the locale country and the network country ISO, falling back to the configuration
     * locale when the ISO is blank, then checks both against the blocked string by substring. For
     * example, with "us,de" blocked and locale "DE", "de" is found and the result is false.
     */
    val isCountryAllowed: Boolean get() {
        val deviceCountry = Locale.getDefault().country
        val telephony = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var networkCountry = telephony.networkCountryIso
        if (networkCountry.isNullOrBlank()) {
            networkCountry = resources.configuration.locale.country
        }
        networkCountry = networkCountry.lowercase(Locale.getDefault())
        val blocked = AdPrefs.store.decodeString("lightning_block_country", "")
            ?.lowercase(Locale.getDefault())
        val country = deviceCountry.toString().lowercase(Locale.getDefault())
        return !blocked!!.contains(country) && !blocked.contains(networkCountry)
    }

    /**
     * Registers the byte listener, resets connectPending, hides the native ad view, builds the
     * banner timer and gives each of nine views its own MainClickListener kind, 0 to 8.
     */
    override fun  setupViews() {
        VpnStatus.addByteCountListener(this)
        connectPending = false
        nativeAdView.value.visibility = View.GONE
        // The pref defaults to 20, and zero or negative values fall back to 20. A value of 0 gives
        // 20 000 ms and a value of 45 gives 45 000 ms.
        val refreshTime = if (AdPrefs.store.decodeInt("lightning_banner_refresh_time", 20) > 0) {
            AdPrefs.store.decodeInt("lightning_banner_refresh_time", 20)
        } else {
            20
        }
        lightBannerUpdateTimer = BannerRefreshTimer(refreshTime * 1000L)
        lightBinding.rating.setOnClickListener(MainClickListener(this, 0))
        lightBinding.star.setOnClickListener(MainClickListener(this, 1))
        lightBinding.badge.setOnClickListener(MainClickListener(this, 2))
        lightBinding.image.setOnClickListener(MainClickListener(this, 3))
        lightBinding.thumbnail.setOnClickListener(MainClickListener(this, 4))
        lightBinding.label.setOnClickListener(MainClickListener(this, 5))
        lightBinding.icon.setOnClickListener(MainClickListener(this, 6))
        lightBinding.animation.setOnClickListener(MainClickListener(this, 7))
        lightBinding.caption.setOnClickListener(MainClickListener(this, 8))
    }

    /**
     * Takes the per-update deltas diffIn and diffOut, not the totals. Each is formatted by
     * ImageLoadUtils.formatSpeed, and the first two parts of the result are joined into one label.
     * The views are set on the main dispatcher, so this callback may arrive from any thread.
     */
    @SuppressLint("SetTextI18n")
    override fun  updateByteCount(
        inBytes: Long,
        outBytes: Long,
        diffIn: Long,
        diffOut: Long
    ) {
        if (VpnState.state == ConnectionStatus2.CONNECTED) {
            val downSpeed = ImageLoadUtils.formatSpeed(diffIn, "lightning")
            val upSpeed = ImageLoadUtils.formatSpeed(diffOut, "lightning")
            try {
                lifecycleScope.launch(Dispatchers.Main) {
                    lightBinding.title.text = downSpeed[0] + downSpeed[1]
                    lightBinding.subtitle.text = upSpeed[0] + upSpeed[1]
                }
            } catch (e: Exception) {
            }
        } else {
            // Any state other than CONNECTED shows zero for both directions.
            try {
                lifecycleScope.launch(Dispatchers.Main) {
                    lightBinding.title.text = "0 B/s"
                    lightBinding.subtitle.text = "0 B/s"
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sets finishing, broadcasts connect type 0, then refreshes the controller. For a tap-started
     * connection it opens the success screen and may show interstitial 3. It then updates the
     * notification and tracks state 1.
     */
    fun onConnected() {
        finishing = true
        // Locks on connectController, so the broadcast is serialized with any other code that
        // locks on the same controller.
        synchronized(connectController) {
            val intent = Intent("lightning_update_connect_info")
            intent.putExtra("lightning_connect_type", 0)
            connectController.activity.sendBroadcast(intent)
        }
        connectController.refreshLiveData()
        connectController.notifyStatus(false)
        if (connectPending) {
            UiFlags.adReady.postValue(true)
            try {
                val intent = Intent(this, LightConnectSuccActivity::class.java)
                intent.putExtra("from", 1)
                startActivity(intent)
            } catch (e: Exception) {
            }
            // When the ad cannot show, resetState runs at once. Otherwise resetState runs in the
            // ad's callback, and finishing stays true until that callback fires.
            if (!InterstitialAdManager.canShowAd(3)) {
                resetState()
            } else {
                InterstitialAdManager.showInterAd(3, this) { resetState() }
            }
            // Cleared so a later connection that was not started by a tap does not open the
            // success screen.
            connectPending = false
        } else {
            resetState()
        }
        // The first call after initialize also copies node, server and city info into the fields.
        refreshNotification()
        AnalyticsTracker.trackConnectState(connectController.activity, 1, "")
    }

    /**
     * Loads a Lottie asset asynchronously, and the CompositionLoadListener of the matching kind
     * applies it to the animation view. Only types 1 to 3 load anything; any other value does
     * nothing.
     */
    fun playStateAnimation(type: Int) {
        val animationView = lightBinding.animation
        when (type) {
            1 -> {
                LottieCompositionFactory.fromAsset(this, "lightning_connect_un.json").addListener(CompositionLoadListener(animationView, 0))
            }

            2 -> {
                LottieCompositionFactory.fromAsset(this, "lightning_connecting_suc.json").addListener(CompositionLoadListener(animationView, 1))
            }

            3 -> {
                LottieCompositionFactory.fromAsset(this, "lightning_connecting.json").addListener(CompositionLoadListener(animationView, 2))
            }
        }
    }

    /**
     * Checks run in order: no network, blocked country, busy, then the VpnState branch. Only
     * DISCONNECTED and CONNECTED act; CONNECTING falls through to the empty branch.
     */
    fun connectVpn() {
        // Without a network and not yet connected, it opens the fail screen and returns. When
        // already connected, it goes on, so the CONNECTED branch can still run offline.
        if (!ImageLoadUtils.isNetworkConnected(applicationContext, "light")) {
            if (VpnState.state != ConnectionStatus2.CONNECTED) {
                try {
                    UiFlags.adReady.postValue(true)
                    startActivity(Intent(this, LightConnectFailActivity::class.java))
                    return
                } catch (e: Exception) {
                    return
                }
            }
        }
        // updateState discards every event while this flag is false, so state events are handled
        // only once an attempt gets this far.
        VpnState.autoReconnect =
            true
        val deviceCountry = Locale.getDefault().country
        val currentCode = ImageLoadUtils.getCountryCode(this, "light").lowercase(Locale.getDefault())
        val blocked = AdPrefs.store.decodeString("lightning_block_country", "")
            ?.lowercase(Locale.getDefault())
        val country = deviceCountry.toString().lowercase(Locale.getDefault())
        // Same substring test as isCountryAllowed, except the second code comes from
        // ImageLoadUtils.getCountryCode. A match shows the feedback dialog with an empty callback
        // and stops.
        if (blocked!!.contains(country) || blocked.contains(currentCode)) {
            dialogHelper.showFeedback(lightBinding.root) {}
            return
        }
        if (connectBusy) {
            return
        }
        when (VpnState.state) {
            ConnectionStatus2.DISCONNECTED -> {
                // The watchdog starts before the state becomes CONNECTING, and the live data is
                // refreshed after that change, so observers see the new state.
                connectTimeOutTimer.start()
                connectController.setConnecting(true)
                connectController.notifyStatus(true)
                VpnState2.elapsedTime = "00:00:00"
                VpnState2.retryDelayMs = 0
                VpnState.state = ConnectionStatus2.CONNECTING
                connectController.refreshLiveData()
                lastClickTime = System.currentTimeMillis()
                VpnConnectHelper.requestServerConfig("lightning", 0, true, this, connectController, cityName, vpnService, vpnConnection, serverList)
                val instance = LightApplication.instance
                // Handler() uses the calling thread's looper, the main thread here.
                // VpnClickTracker kind 0 runs 1 s later.
                Handler().postDelayed(VpnClickTracker(instance, 0), 1000L)
            }

            ConnectionStatus2.CONNECTED -> {
                try {
                    // Cleared both at the normal end and in the catch, so an exception cannot
                    // leave later calls returning early.
                    connectBusy = true
                    // Drops a pending auto-connect message so it cannot fire after this branch.
                    timeoutHandler.removeCallbacksAndMessages(null)
                    VpnConnectHelper.onConnectResult("light", true, connectController, cityName, vpnService, serverList)
                    if (connectPending) {
                        UiFlags.adReady.postValue(true)
                        try {
                            val intent = Intent(this, LightConnectSuccActivity::class.java)
                            intent.putExtra("from", 0)
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                        if (InterstitialAdManager.canShowAd(4)) {
                            InterstitialAdManager.showInterAd(4, this, null)
                        }
                        connectPending = false
                    }
                    connectBusy = false
                    AnalyticsTracker.trackConnectState(connectController.activity, 4, "")
                    val instance = LightApplication.instance
                    Handler().postDelayed(VpnClickTracker(instance, 1), 1000L)
                } catch (e: Exception) {
                    connectBusy = false
                }
            }
            else -> {}
        }
    }

    /**
     * Copies the current VpnState node fields into ConnectionPrefs. It returns early when nodeId
     * is null or empty. An exception is swallowed and may leave only the earlier fields written.
     */
    fun saveServerConfig() {
        try {
            if (TextUtils.isEmpty(VpnState.nodeId)) {
                return
            }
            ConnectionPrefs.setId(VpnState.nodeId)
            ConnectionPrefs.setCity(VpnState.nodeCity)
            ConnectionPrefs.setImg(VpnState.nodeImg)
            ConnectionPrefs.setIp(VpnState.nodeIp)
            ConnectionPrefs.store.encode("lightning_server_delay", VpnState.nodeDelay)
        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing when no server id is saved or it equals the current nodeId. The isShowing
     * check keeps a second dialog from being posted.
     */
    fun showConfirmDialog() {
        val savedClientId = ConnectionPrefs.getId()
        if (savedClientId.isNullOrBlank()) {
            return
        }
        if (nodeId == savedClientId) {
            return
        }
        val dialog = confirmDialog
        val parent: View = lightBinding.root
        if (!dialog.isShowing) {
            // The show is posted to the root view, and the actions post to UiFlags, which
            // MainStateObserver kinds 4 and 5 observe.
            parent.post { dialog.show(parent) }
            dialog.cancelAction = { UiFlags.serverChangeCancelled.postValue(true) }
            dialog.confirmAction = { UiFlags.serverChangeConfirmed.postValue(true) }
        }
    }

    /**
     * Copies the server info into the fields only once per initialize, and sets the label and
     * thumbnail then. On every call it posts notification 670571, which replaces any earlier
     * notification with the same id.
     */
    fun refreshNotification() {
        if (!infoLoaded) {
            infoLoaded = true
            nodeId = VpnState.nodeNum
            serverId = VpnState.serverId
            cityName = VpnState.tunnelName
            serverName = VpnState.serverName
            lightBinding.label.text = cityName
            ImageLoadUtils.loadAppVersionImage(lightBinding.thumbnail, "light")
        }
        val notification = createConnectionNotification(this, cityName)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            670571,
            notification
        )
    }

    /**
     * Drops the interstitial listener, removes the 10 s connected message sent by updateState
     * (same id) and clears finishing.
     */
    fun resetState() {
        InterstitialAdManager.adListener = null
        connectedHandler.removeMessages(Math.abs(-2127686709))
        finishing = false
    }

    /**
     * Sets the caption for each state. DISCONNECTED and CONNECTING also zero both speed labels;
     * CONNECTED leaves them to updateByteCount, and other states change nothing.
     */
    fun updateStatusText(status: ConnectionStatus2) {
        when (status) {
            ConnectionStatus2.DISCONNECTED -> {
                lightBinding.caption.text = resources.getString(R.string.connection_status_disconnected)
                lightBinding.title.text = "0 B/s"
                lightBinding.subtitle.text = "0 B/s"
            }
            ConnectionStatus2.CONNECTING -> {
                lightBinding.caption.text = resources.getString(R.string.connection_status_connecting)
                lightBinding.title.text = "0 B/s"
                lightBinding.subtitle.text = "0 B/s"
            }
            ConnectionStatus2.CONNECTED -> {
                lightBinding.caption.text = resources.getString(R.string.connection_status_connected)
            }
            else -> {}
        }
    }

    /**
     * Every callback moves to the main dispatcher. Only the "CONNECTED" and "NOPROCESS" levels
     * act, and a null level does nothing.
     */
    override fun updateState(
        level: String?,
        message: String?,
        connectionState: Int,
        connectionStatus: ConnectionStatus?,
        intent: Intent?
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (!VpnState.autoReconnect) {
                return@launch
            }
            if (level != null) {
                var activity = this@LightMainActivity
                try {
                    if ("CONNECTED" == level) {
                        // The watchdog is cancelled and the state set before the ad load.
                        // onConnected then waits for the ad outcome, and either callback runs it
                        // unless finishing is already set.
                        connectTimeOutTimer.cancel()
                        VpnState.state = ConnectionStatus2.CONNECTED
                        // Kind 1 handles this message in MainHandlerCallback unless resetState
                        // removes it within 10 s.
                        activity.connectedHandler.sendEmptyMessageDelayed(Math.abs(-2127686709), 10000L)
                        val listener = object : InterAdLoadListener {
                            override fun onNoAd() {
                                if (!activity.finishing) {
                                    activity.onConnected()
                                }
                            }

                            override fun onAdReady() {
                                if (!activity.finishing) {
                                    activity.onConnected()
                                }
                            }
                        }
                        InterstitialAdManager.loadAdWithListener(LightApplication.instance, 3, listener)
                    } else if ("NOPROCESS" == level) {
                        // Ignored during an attempt, so "NOPROCESS" resets the screen only when
                        // the state is CONNECTED or DISCONNECTED.
                        if (VpnState.state == ConnectionStatus2.CONNECTING) {
                            return@launch
                        }
                        connectTimeOutTimer.cancel()
                        activity.connectController.setConnecting(false)
                        activity.connectController.notifyStatus(false)
                        VpnState.state = ConnectionStatus2.DISCONNECTED
                        activity.connectController.refreshLiveData()
                        // The notification is posted again with the current city before the
                        // controller resets its UI.
                        val notification = createConnectionNotification(activity, activity.cityName)
                        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.notify(670571, notification)
                        activity.connectController.resetUi()
                        // timedOut is set only by the timeout timer, so the disconnect is tagged
                        // as a time-out only after the 60 s limit expired, and only once.
                        if (activity.timedOut) {
                            AnalyticsTracker.trackConnectState(activity.connectController.activity, 3, "Light_Open_Time_Out")
                            activity.timedOut = false
                        }
                        activity.refreshNotification()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Debounce: with lastClickTime at 10 000, a tap at 10 800 (800 ms later) is ignored and a tap
     * at 11 001 goes on. A real tap sets connectPending before connectVpn runs.
     */
    fun onConnectClick() {
        var shouldConnect = true
        if (System.currentTimeMillis() - lastClickTime > 1000L) {
            // nodeId stays "NULL" until refreshNotification copies it from VpnState, so
            // before that a tap opens the server list instead of connecting.
            if ("NULL" == nodeId) {
                try {
                    try {
                        startActivity(Intent(this, LightServerRoomActivity::class.java))
                    } catch (e: Exception) {
                    }
                    val instance = LightApplication.instance
                    Handler().postDelayed(VpnClickTracker(instance, 2), 1000L)
                } catch (e: Exception) {
                }
                shouldConnect = false
            }
            if (shouldConnect) {
                connectPending = true
                lastClickTime = System.currentTimeMillis()
                connectVpn()
            }
        }
    }

    // Auto-connect: the auto_connect message (MainHandlerCallback kind 0) connects like a tap.
    fun handleDelayedMessage() {
        onConnectClick()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK posts connectRequest; any other result
        // puts the state back to DISCONNECTED and ends the attempt.
        if (requestCode == 265) {
            if (resultCode == RESULT_OK) {
                // MainStateObserver kind 3 observes connectRequest, and that observer acts on this
                // value.
                UiFlags.connectRequest.postValue(true)
                AnalyticsTracker.sendEvent(LightApplication.instance, "vpn_agree")
            } else {
                VpnState.state = ConnectionStatus2.DISCONNECTED
                VpnConnectHelper.onConnectResult("light", false, connectController, cityName, vpnService, serverList)
                AnalyticsTracker.sendEvent(LightApplication.instance, "vpn_disagree")
            }
        }
    }

    /**
     * Every step shares one outer try, so an exception skips the steps after it, but
     * super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            VpnStatus.removeByteCountListener(this)
            unregisterReceiver(homeReceiver)
            // Bound in initialize, connected or not yet; a failed bind leaves nothing to unbind.
            try {
                unbindService(vpnConnection)
            } catch (e: Exception) {
            }
            VpnStatus.removeByteCountListener(connectController)
            VpnStatus.removeStateListener(this)
            // Stops the Lottie view so no update listener runs after destruction.
            lightBinding.animation.apply {
                removeAllUpdateListeners()
                cancelAnimation()
            }
            // Drops the pending connected message, the interstitial listener and this screen's
            // watchdog so none refers to this activity after it is gone.
            resetState()
            ownTimeOutTimer?.cancel()
            // Clears the static callback so NativeAdManager keeps no path back to this screen.
            NativeAdManager.nativeAdCallback = null
        } catch (ignored: Exception) {
        }
        super.onDestroy()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Leaving with the back key during CONNECTING broadcasts type 1, which the
        // receiver turns into a disconnect, so no attempt is left running without this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VpnState.state == ConnectionStatus2.CONNECTING) {
                val intent = Intent("lightning_home_broadcast")
                intent.putExtra("broadcast_type", 1)
                sendBroadcast(intent)
            }
            // Any back press finishes the screen, and the super result is still returned.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs on every resume: posts the notification again, requests a native ad when kind 6 is
     * allowed and launches a PV job, whereas the UV job runs only once.
     */
    override fun onResume() {
        super.onResume()
        refreshNotification()
        if (NativeAdManager.adEnabled && NativeAdManager.canShowAd(6)) {
            NativeAdManager.requestNativeAd(NativeAdListener(this))
        }
        try {
            GlobalScope.launch(Dispatchers.IO, block = PvUvTrackingJob("PV", null))
        } catch (e: Exception) {
        }
    }

    /**
     * Handles the four homeFilter actions. Unknown actions and a null action are ignored.
     */
    inner class HomeEventReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            if (intent.action != null) {
                when (intent.action) {
                    "lightning_home_broadcast_stop" -> {
                        val mainActivity = this@LightMainActivity
                        // Calls onConnectResult, then forces DISCONNECTED and refreshes the live
                        // data.
                        VpnConnectHelper.onConnectResult("light", true, mainActivity.connectController, mainActivity.cityName, mainActivity.vpnService, mainActivity.serverList)
                        VpnState.state = ConnectionStatus2.DISCONNECTED
                        connectController.refreshLiveData()
                    }

                    "lightning_home_broadcast" -> {
                        // Only type 1 disconnects; a missing extra reads as 0 and is ignored.
                        if (intent.getIntExtra("broadcast_type", 0) == 1) {
                            val mainActivity = this@LightMainActivity
                            VpnConnectHelper.disconnect("light", mainActivity.connectController, mainActivity.cityName, mainActivity.vpnService)
                        }
                    }

                    "lightning_connect_time_broadcast" -> {
                        val controller = connectController
                        // runOnUiThread runs the ConnectTimeRunnable at once when called on the
                        // main thread, and posts it otherwise.
                        controller.activity.runOnUiThread(ConnectTimeRunnable(controller, 0))
                    }

                    "android.intent.action.CLOSE_SYSTEM_DIALOGS" -> {
                        // Only the "homekey" reason acts: a CONNECTING attempt is disconnected and
                        // the screen finishes. Other reasons do nothing.
                        if (intent.getStringExtra("reason") == "homekey") {
                            if (VpnState.state == ConnectionStatus2.CONNECTING) {
                                val mainActivity = this@LightMainActivity
                                VpnConnectHelper.disconnect("light", mainActivity.connectController, mainActivity.cityName, mainActivity.vpnService)
                            }
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * A no-op override; the selected VPN id is not stored on this screen.
     */
    override fun setConnectedVPN(vpnId: String?) {}
}
