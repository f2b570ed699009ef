/*
 * Sets up process-wide state when the app starts. It publishes the Application and a reusable
 * empty Toast through the companion, initializes MMKV before reading ConfigPrefs, and records a
 * device id in VpnState. It then creates a silent notification channel and starts background
 * initialization, MobileAds, Adjust and the activity lifecycle callbacks. The companion's lateinit
 * members are usable only after onCreate has run.
 */
package com.valtavo.lightning

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.widget.Toast
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.google.android.gms.ads.MobileAds
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prefs.ConfigPrefs
import startup.ActivityCallbacks
import startup.AdsInitListener
import startup.InitTask
import app.tracking.ImageLoadUtils
import app.tracking.VpnState
import java.util.Locale

class LightApplication : Application() {
    companion object {
        lateinit var lightToast: Toast
        @JvmStatic
        lateinit var instance: Application
        var flag = false
        @JvmField
        var isBackground = false
        /**
         * Both getters throw UninitializedPropertyAccessException if they are called before
         * onCreate assigns the fields.
         */
        @JvmStatic fun getContext(): Application = instance
        @JvmStatic fun getToast(): Toast = lightToast
    }


    override fun onCreate() {
        super.onCreate()
        instance = this
        lightToast= Toast.makeText(this,"",Toast.LENGTH_SHORT)
        // Must precede the ConfigPrefs read below, which decodes from an MMKV store.
        MMKV.initialize(this)
        applicationContext.resources
        var store = ConfigPrefs.store.decodeInt("lightning_lingo_type", 0)
        resources.configuration.locale.country
        if (store == 0) {
            Locale.getDefault().language
        }
        Locale.getDefault().country
        // Set on the main thread before the background task is launched.
        VpnState.deviceId = ImageLoadUtils.getDeviceId(this)

        try {
            // Notification channels exist only from API 26; on lower versions no channel is
            // created.
            if (Build.VERSION.SDK_INT >= 26) {
                val notificationChannel = NotificationChannel(
                    "COM.Light.SPEED.HELP",
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN
                )
                // Minimal importance with no sound, badge or lights, and hidden on the lock
                // screen; any exception in this block is swallowed so startup continues.
                notificationChannel.setSound(null, null)
                notificationChannel.setShowBadge(false)
                notificationChannel.enableLights(false)
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                val notificationManager =
                    getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        } catch (e: Exception) {
        }

        // InitTask runs on Dispatchers.IO.
        GlobalScope.launch(Dispatchers.IO, block = InitTask(this, null))

        // Runs right after InitTask is launched without waiting for it, so both can run at the
        // same time.
        MobileAds.initialize(this, AdsInitListener.instance)
        val adjustCoinConfig =
            AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production")
        // SUPRESS turns off the Adjust SDK's log output.
        adjustCoinConfig.setLogLevel(LogLevel.SUPRESS)
        Adjust.onCreate(adjustCoinConfig)
        // Registered last, so callbacks cover activities created after this point.
        registerActivityLifecycleCallbacks(ActivityCallbacks())
    }
}
