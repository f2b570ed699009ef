/*
 * Drives the VPN connect and teardown flow for the main screen. requestServerConfig adds a
 * ServiceCallback to the shared pending list and asks the backend for a config for the selected
 * node. The callback's result feeds connectVpn, which binds the OpenVPN service, turns the config
 * text into the single stored profile and starts it. stopVpn is the common teardown, reached from
 * disconnect, from failed profile setup and from onConnectResult. It resets the view model,
 * VpnState.state and the connect timeout timer, then stops the tunnel through the binder if one is
 * given and through the static service stop if not.
 */
package app.tracking

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Build
import android.os.RemoteException
import android.widget.Toast
import com.valtavo.lightning.LightApplication
import com.valtavo.lightning.R
import com.valtavo.lightning.lightactivity.LightConnectFailActivity
import com.valtavo.lightning.lightactivity.LightMainActivity
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.LightOpenVPNVpnService
import de.blinkt.openvpn.core.ProfileManager
import app.ads.ServiceCallback
import app.ads.ServiceCallback.ServiceErrorCode
import app.model.ConnectionStatus2
import app.net.ConnectionTask
import app.tracking.ImageLoadUtils.getCountryCode
import app.tracking.ImageLoadUtils.getDeviceId
import app.ui.UiUpdateRunnable
import app.ui.ViewStateUtil
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.UiFlags
import prefs.ConnectionPrefs
import prefs.ProxyPrefs

object VpnConnectHelper {

    /**
     * Sets the UI to not-connecting first, then runs the full stopVpn teardown for the same city
     * and service.
     */
    fun disconnect(tag: String?, lightningMainViewModel: ViewStateUtil, city: String, service: IOpenVPNServiceInternal?) {

        // Posted through runOnUiThread so the runnable runs on the main thread whichever thread
        // calls disconnect.
        lightningMainViewModel.activity.runOnUiThread(UiUpdateRunnable(lightningMainViewModel, false, 0))
        lightningMainViewModel.setConnecting(false)
        VpnState.state = ConnectionStatus2.DISCONNECTED
        lightningMainViewModel.resetUi()
        lightningMainViewModel.refreshLiveData()
        // Every teardown path in this object cancels this timer, so the timeout does not run after
        // the connection is given up.
        LightMainActivity.connectTimeOutTimer.cancel()

        stopVpn(lightningMainViewModel, city, service)

    }




    /**
     * Teardown for a failed connection. It differs from stopVpn in leaving VpnState.state,
     * notifyStatus and refreshLiveData untouched, and it swallows only RemoteException from
     * stopVPN.
     */
    @Throws(RemoteException::class)
    fun onConnectError(lightningMainViewModel: ViewStateUtil, city: String, service: IOpenVPNServiceInternal?) {

        lightningMainViewModel.resetUi()
        ProfileManager.setConntectedVpnProfileDisconnected(LightApplication.getContext())
        lightningMainViewModel.setConnecting(false)
        lightningMainViewModel.activity.runOnUiThread(UiUpdateRunnable(lightningMainViewModel, false, 0))

        LightMainActivity.connectTimeOutTimer.cancel()

        // With no binder the service is stopped through its static call and a status notification
        // for city is posted.
        if (service == null) {

            LightOpenVPNVpnService.stopVpnService()

            lightningMainViewModel.activity.runOnUiThread(UiUpdateRunnable(lightningMainViewModel, false, 0))
            lightningMainViewModel.setConnecting(false)
            lightningMainViewModel.resetUi()
            val context = LightApplication.getContext()
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting again under the same id replaces the earlier notification rather than adding
            // a second one.
            nm.notify(670571,
                createConnectionNotification(context, city))

            LightMainActivity.connectTimeOutTimer.cancel()

        } else {

            try {
                // A dead binder raises RemoteException here; ignoring it lets the profile save
                // below still run.
                service.stopVPN(true)
            } catch (ignore: RemoteException) {
            }
            try {
                val pm = ProfileManager.getInstance(LightApplication.getContext())
                // The profile stored under the device model name is saved again; any failure in
                // this lookup or save is ignored.
                val vp = pm.getProfileByName(Build.MODEL)
                pm.saveProfile(LightApplication.getContext(), vp)
            } catch (ignore: Exception) {
            }
        }

    }


    /**
     * Takes the config text returned by the server. "NULL" in any letter case means there is no
     * config, so it tears down instead. Without VPN consent it only launches the system consent
     * screen. Otherwise it binds the service, parses the text into a profile, stores that profile
     * as the only one, checks it and starts the VPN.
     */
    fun connectVpn(tag: String?,
                   activity: Activity,
                   content: String,
                   lightningMainViewModel: ViewStateUtil,
                   city: String,
                   service: IOpenVPNServiceInternal?,
                   connection: ServiceConnection) {

        if ("NULL".equals(content, ignoreCase = true)) {
            stopVpn(lightningMainViewModel, city, service)
            return
        }

        // prepare returns an Intent only while the user has not yet consented to this app running
        // a VPN; null means a VPN may be started now.
        val intent = VpnService.prepare(LightApplication.getContext())
        if (intent != null) {

            // the user has to grant the VPN permission first
            try {
                // The consent screen is launched with request code 265. A failure to launch it is
                // ignored, and in both cases this call ends without connecting.
                activity.startActivityForResult(intent, 265)
            } catch (e: Exception) {
            }

        } else {

            try {
                val openintent = Intent(activity, LightOpenVPNVpnService::class.java)
                openintent.action = "de.blinkt.openvpn.START_SERVICE"
                // BIND_AUTO_CREATE creates the service if it is not running. The binder is
                // delivered later through the given connection, not returned here.
                activity.bindService(openintent, connection, Context.BIND_AUTO_CREATE)

            } catch (e: Exception) {
            }

            val stream: ByteArrayInputStream? = try {
                ByteArrayInputStream(content.toByteArray(StandardCharsets.UTF_8))
            } catch (e: Exception) {
                null
            }

            val br: BufferedReader? = try {
                BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
            } catch (e: Exception) {
                null
            }

            // Parse errors are swallowed, so convertProfile works on whatever was parsed. Any
            // later exception ends the attempt through stopVpn.
            try {
                val cp = ConfigParser()
                try {
                    cp.parseConfig(br)
                } catch (e: Exception) {
                }
                val vp = cp.convertProfile()
                vp.lightAllowedAppsVpnAreDisallowed = true
                try {
                    // This name must match the getProfileByName lookup after the list is saved, or
                    // curProfile would not be this profile.
                    vp.lightName = "OPEVPN"
                } catch (e: Exception) {
                }
                val allowLan = ProxyPrefs.store.decodeBool("lightning_allow_lan", false)
                // Credentials are cleared, so any that the parsed config set are not kept in the
                // stored profile.
                vp.lightUsername = null
                vp.lightPassword = null
                val connections = vp.lightConnections
                // This assumes at least one connection entry. An empty list throws and ends in
                // the outer catch.
                val serverName = connections[0].lightingServerName
                // Only the first connection's server name is recorded, even when the config lists
                // several.
                ConnectionPrefs.store.encode("lightning_server_name", serverName)
                // LAN access follows the stored lightning_allow_lan flag, which counts as off when
                // it was never set.
                vp.lightAllowLocalLAN = allowLan
                val pm = ProfileManager.getInstance(LightApplication.getContext())
                // Clearing first leaves this profile as the only one, so the saved list holds no
                // profile from an earlier connect.
                pm.profiles.clear()
                pm.addProfile(vp)
                pm.saveProfileList(LightApplication.getContext())
                val curProfile = pm.getProfileByName("OPEVPN")
                // the check yields the resource id of its result message; anything else is an error
                if (curProfile.checkProfile(LightApplication.getContext()) != R.string.no_error_found) {
                    // A failed check stops the service and marks the state disconnected, but,
                    // unlike stopVpn, it leaves the view model and timer as they are.
                    LightOpenVPNVpnService.stopVpnService()
                    VpnState.state = ConnectionStatus2.DISCONNECTED
                    return
                }

                // The raw config text, not the built profile, is what VpnServiceStarter receives.
                VpnServiceStarter.startVpn(LightApplication.getContext(), content)

            } catch (e: Exception) {
                // Any exception from building, storing, checking or starting the profile runs the
                // full teardown.
                stopVpn(lightningMainViewModel, city, service)
            }
        }

    }


    /**
     * Resets the view model and status, marks the connected profile disconnected, sets
     * VpnState.state to DISCONNECTED and cancels the timeout, then stops the tunnel.
     */
    fun stopVpn(lightningMainViewModel: ViewStateUtil, city: String, service: IOpenVPNServiceInternal?) {
        lightningMainViewModel.resetUi()
        ProfileManager.setConntectedVpnProfileDisconnected(LightApplication.getContext())
        lightningMainViewModel.setConnecting(false)
        lightningMainViewModel.notifyStatus(false)
        VpnState.state = ConnectionStatus2.DISCONNECTED
        lightningMainViewModel.refreshLiveData()
        LightMainActivity.connectTimeOutTimer.cancel()

        // Without a binder the UI reset is repeated after the static stop, and a notification for
        // city is posted.
        if (service == null) {

            LightOpenVPNVpnService.stopVpnService()

            lightningMainViewModel.activity.runOnUiThread(UiUpdateRunnable(lightningMainViewModel, false, 0))
            lightningMainViewModel.setConnecting(false)
            VpnState.state = ConnectionStatus2.DISCONNECTED
            lightningMainViewModel.refreshLiveData()
            lightningMainViewModel.resetUi()
            val context = LightApplication.getContext()
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(670571,
                createConnectionNotification(context, city))

            LightMainActivity.connectTimeOutTimer.cancel()


        } else {

            try {
                // Any exception from stopVPN is swallowed here, not only RemoteException as in
                // onConnectError.
                service.stopVPN(true)
            } catch (ignore: Exception) {
            }
            try {
                val pm = ProfileManager.getInstance(LightApplication.getContext())
                val vp = pm.getProfileByName(Build.MODEL)
                pm.saveProfile(LightApplication.getContext(), vp)
            } catch (ignore: Exception) {
            }
        }


    }




    /**
     * First enables every pending callback and empties fileDecodeList. When connectSuccess is
     * false it resets only the view model and timer. When it is true it runs stopVpn and then
     * resets the UI state again.
     */
    fun onConnectResult(tag: String?,
                        connectSuccess: Boolean,
                        lightningMainViewModel: ViewStateUtil,
                        city: String,
                        service: IOpenVPNServiceInternal?,
                        fileDecodeList: ArrayList<ServiceCallback>) {
        try {
            for (vbManger in fileDecodeList) {
                vbManger.setEnabled(true)
            }
            // Clearing after enabling means each pending callback is enabled once here and is then
            // no longer in the list.
            fileDecodeList.clear()
        } catch (ignore: Exception) {
        }
        if (!connectSuccess) {
            lightningMainViewModel.notifyStatus(false)
            lightningMainViewModel.setConnecting(false)
            lightningMainViewModel.refreshLiveData()
            LightMainActivity.connectTimeOutTimer.cancel()
        } else {

            stopVpn(lightningMainViewModel, city, service)

            lightningMainViewModel.activity.runOnUiThread(UiUpdateRunnable(lightningMainViewModel, false, 0))
            lightningMainViewModel.setConnecting(false)
            lightningMainViewModel.refreshLiveData()

            LightMainActivity.connectTimeOutTimer.cancel()
        }
    }






    fun requestServerConfig(
        tag: String?,
        protocolValue: Int,
        allowFailureWarning: Boolean,
        activity: Activity,
        lightningMainViewModel: ViewStateUtil,
        city: String,
        service: IOpenVPNServiceInternal?,
        connection: ServiceConnection,
        fileDecodeList: ArrayList<ServiceCallback>                ) {
        // The VpnState2 timing fields are reset before each config request.
        VpnState2.lastCheckTime=0
        VpnState2.elapsedTime=""
        // Callback for this one request. isEnable starts false and changes only through
        // setEnabled, which onConnectResult calls on every pending callback. onResult removes the
        // callback from the pending list and connects when data arrived. On BUSYERROR with
        // allowFailureWarning it also opens the failure screen and resets the state.
        val callback = object : ServiceCallback {
            var isEnable = false
            override fun setEnabled(isEnable: Boolean) {
                this.isEnable = isEnable
            }

            override fun isReady(): Boolean {
                return isEnable
            }

            override fun onResult(netCode: Int?, data: String?, code: ServiceErrorCode) {

                try {
                    if (fileDecodeList.contains(this)) {
                        fileDecodeList.remove(this)
                    }
                } catch (ignore: Exception) {
                }
                if (data != null) {
                    // protocolValue 0, 1 and 3 all connect the same way; any other value drops the
                    // data.
                    when (protocolValue) {
                        0 -> connectVpn("light", activity, data, lightningMainViewModel, city, service, connection)
                        1 -> connectVpn("light", activity, data, lightningMainViewModel, city, service, connection)
                        3 -> connectVpn("light", activity, data, lightningMainViewModel, city, service, connection)
                    }
                }
                // Checked even when data was present, so both branches can run for one result.
                if (code == ServiceErrorCode.BUSYERROR && allowFailureWarning) {
                    val context = activity
                    try {
                        // postValue can be called off the main thread; LiveData delivers the value
                        // on the main thread.
                        UiFlags.adReady.postValue(true)
                        (context.startActivity(Intent(
                            context,
                            LightConnectFailActivity::class.java
                        )))
                    } catch (ignore: Exception) {
                    }
                    lightningMainViewModel.setConnecting(false)
                    lightningMainViewModel.notifyStatus(false)
                    VpnState.state = ConnectionStatus2.DISCONNECTED
                    lightningMainViewModel.refreshLiveData()
                }
            }
        }
        // Added before the request starts, so onConnectResult can reach the callback while the
        // request is in flight.
        fileDecodeList.add(callback)
        run {
            val context = lightningMainViewModel.activity
            // nodeNum starts as "NULL" in VpnState; while it still holds that value, the else
            // branch runs instead of a request.
            val tunnelRegion = VpnState.nodeNum
            val firstApi = ServerConfig.BASE_URL + "/internet/terrace/appliance/v1/apache/getConfig"
            if (!firstApi.equals("NULL", ignoreCase = true) && tunnelRegion != "NULL") {
                val builder = StringBuilder(firstApi)
                // Example with protocolValue 1 and a BASE_URL without "?": the URL becomes
                // BASE_URL/internet/terrace/appliance/v1/apache/getConfig?appId=APP_ID&prepareId=<device
                // id>&protocol=1&nodeNum=<nodeNum>&commonwealth=<country
                // code>&distributeType=SSBBLightning&tallyCode=LightningBBSS. The "?" branch
                // appends with "&" instead and uses the other distributeType and tallyCode values.
                val url =
                    if (firstApi.contains("?")) builder.append("&appId=").append(ServerConfig.APP_ID)
                        .append("&prepareId=").append(getDeviceId(context))
                        .append("&protocol=").append(protocolValue)
                        .append("&nodeNum=").append(tunnelRegion)
                        .append("&commonwealth=").append(getCountryCode(context, "light"))
                        .append("&distributeType=LightningSSBB")
                        .append("&tallyCode=BBSSLightning").toString() else builder.append("?appId=").append(
                        ServerConfig.APP_ID
                        ).append("&prepareId=")
                        .append(getDeviceId(context))
                        .append("&protocol=").append(protocolValue)
                        .append("&nodeNum=").append(tunnelRegion).append("&commonwealth=")
                        .append(getCountryCode(context, "light"))
                        .append("&distributeType=SSBBLightning").append("&tallyCode=LightningBBSS").toString()
                // The request is handed to WorkExecutor together with the callback that receives
                // its result.
                WorkExecutor.getInstance(context)
                    .execute(ConnectionTask(context, callback, url))
            } else {
                // With no node selected, connectivity is checked instead. If any Wi-Fi or mobile
                // network is connected and the callback has not been enabled, a LINKERROR result
                // is delivered directly. That result removes the callback from the pending list
                // and connects nothing.
                var hasMobile = false
                var hasWifi = false
                try {
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    for (info in manager.allNetworkInfo) {
                        if (info.typeName.equals("WIFI", ignoreCase = true) && info.isConnected) {
                            hasWifi = true
                        }
                        if (info.typeName.equals("MOBILE", ignoreCase = true) && info.isConnected) {
                            hasMobile = true
                        }
                    }
                } catch (ignore: Exception) {
                    // A failed lookup counts as offline, so no error result is delivered.
                    hasWifi = false
                    hasMobile = false
                }
                if ((hasWifi || hasMobile) && !callback.isEnable) {
                    callback.onResult(null, null, ServiceErrorCode.LINKERROR)
                }
                try {
                    // The toast is shown on the main thread every time this branch runs, whether
                    // the device is online or not.
                    GlobalScope.launch(Dispatchers.Main) {
                        Toast.makeText(LightApplication.getContext(), "Server-Error-9", Toast.LENGTH_SHORT).show()
                    }
                } catch (ignore: Exception) {
                }
            }
        }
    }
}
