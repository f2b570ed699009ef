/*
 * Sends several LiveData streams of the main screen through one observer class and picks the
 * handler by the id given at construction, so each stream needs its own instance. Id 1 turns
 * connection-status changes into controller state, status text, caption and animation, and id 2
 * copies the elapsed time into the caption. Ids 3, 6 and any other id start a connection, and ids
 * 5 and 6 load the chosen server from ConnectionPrefs. The handlers share state through the
 * activity's fields and the VpnState and VpnState2 objects. The hasStarted flag links a server
 * change under id 5 to the next DISCONNECTED event under id 1.
 */
package app.events

import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.Observer
import app.model.ConnectionStatus2 as ConnectionStatus
import app.tracking.ImageLoadUtils
import app.tracking.VpnConnectHelper
import app.tracking.VpnState
import app.tracking.VpnState2
import app.tracking.createConnectionNotification
import binding.ItemLottieBinding
import com.valtavo.lightning.lightactivity.LightMainActivity
import livedata.UiFlags
import prefs.ConnectionPrefs
import app.ui.ViewStateUtil
import java.util.Locale

/**
 * id never changes after construction; ids 0 to 6 have their own branches and every other id falls
 * to the last branch.
 */
class MainStateObserver(
    private val activity: LightMainActivity,
    private val id: Int
) : Observer<Any> {
    override fun onChanged(value: Any?) {
        when (id) {
            0 -> {
                // value must be a non-null Boolean here; a null or any other type makes the cast
                // throw, and this branch has no try.
                activity.controlsEnabled = value as Boolean
            }

            1 -> {
                // The nullable cast lets null through; null and any status other than the three
                // handled below reach the empty else and change nothing.
                val state = value as ConnectionStatus?
                when (state) {
                    ConnectionStatus.DISCONNECTED -> {
                        // updateViewState gets true for DISCONNECTED and CONNECTED and false only
                        // for CONNECTING.
                        ViewStateUtil.updateViewState(activity.connectController, true)
                        // The caption goes back to "00:00:00" only while the shared VpnState.state
                        // still reads CONNECTED; a change from CONNECTING straight to DISCONNECTED
                        // leaves the caption as it was.
                        if (VpnState.state == ConnectionStatus.CONNECTED) {
                            (activity.binding as ItemLottieBinding).caption.setText("00:00:00")
                        }
                        activity.updateStatusText(ConnectionStatus.DISCONNECTED)
                        // hasStarted is set by id 5 after a server change. That disconnect posts
                        // connectRequest instead of playing the idle animation. Clearing the flag
                        // means only one disconnect is handled that way.
                        if (activity.hasStarted) {
                            UiFlags.connectRequest.postValue(true)
                            activity.hasStarted = false
                        } else {
                            // This observer uses the animation codes 1 after a plain disconnect, 3
                            // while connecting and 2 once connected.
                            activity.playStateAnimation(1)
                        }
                    }

                    ConnectionStatus.CONNECTING -> {
                        ViewStateUtil.updateViewState(activity.connectController, false)
                        activity.updateStatusText(ConnectionStatus.CONNECTING)
                        activity.playStateAnimation(3)
                    }

                    ConnectionStatus.CONNECTED -> {
                        ViewStateUtil.updateViewState(activity.connectController, true)
                        activity.updateStatusText(ConnectionStatus.CONNECTED)
                        activity.playStateAnimation(2)
                    }

                    else -> {}
                }
            }

            // A null value passes this cast, but a value that is not a String throws
            // ClassCastException before the caption is touched.
            2 -> {
                // The caption text comes from VpnState2.elapsedTime, not from value, and is
                // written only while connected.
                val duration = value as String?
                val elapsedTime = VpnState2.elapsedTime
                if (!elapsedTime.isNullOrBlank()) {
                    // Formatting with "%s" leaves elapsedTime unchanged. The next check also
                    // rejects the literal text "NULL".
                    val formatted = String.format(
                        Locale.US,
                        "%s",
                        elapsedTime
                    )
                    if (!formatted.isBlank() && "NULL" != formatted) {
                        if (VpnState.state == ConnectionStatus.CONNECTED) {
                            (activity.binding as ItemLottieBinding).caption.setText(formatted)
                        }
                    }
                }
            }

            3 -> {
                // The Boolean cast is outside the try, so a null value throws out of onChanged
                // instead of being swallowed; ids 4, 5, 6 and the last branch do the same.
                val fromUser = value as Boolean
                // In a disallowed country only the feedback view appears, with a do-nothing
                // action; the timer, state and request are left untouched.
                if (!activity.isCountryAllowed) {
                    activity.dialogHelper.showFeedback(
                        (activity.binding as ItemLottieBinding).root,
                        app.events.EmptyAction
                    )
                } else {
                    // While connectBusy is set the event is ignored without any message.
                    if (!activity.connectBusy) {
                        try {
                            // Calling cancel before start drops any countdown left from an earlier
                            // attempt, so the timeout is measured from this event.
                            LightMainActivity.connectTimeOutTimer.cancel()
                            LightMainActivity.connectTimeOutTimer.start()
                            activity.connectController.setConnecting(true)
                            activity.connectController.notifyStatus(true)
                            val s = "00:00:00"
                            // elapsedTime is reset to "00:00:00" so the caption starts from zero
                            // once connected.
                            VpnState2.elapsedTime = s
                            VpnState2.lastCheckTime = 0L
                            val state = ConnectionStatus.CONNECTING
                            // The state becomes CONNECTING before refreshLiveData so the controller
                            // draws the connecting state.
                            VpnState.state = state
                            activity.connectController.refreshLiveData()
                            // lastClickTime records in wall-clock milliseconds when this connect
                            // attempt began.
                            activity.lastClickTime = System.currentTimeMillis()
                            // If this call throws, the catch swallows it: the state already reads
                            // CONNECTING, but the connecting animation is not played and
                            // connectPending stays unchanged.
                            VpnConnectHelper.requestServerConfig(
                                "lightning",
                                0,
                                true,
                                activity,
                                activity.connectController,
                                activity.cityName,
                                activity.vpnService,
                                activity.vpnConnection,
                                activity.serverList
                            )
                            activity.playStateAnimation(3)
                            activity.connectPending = true
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            4 -> {
                val fromUser = value as Boolean
                try {
                    if (!activity.connectBusy) {
                        // Saves the server config unless a connect is busy; any exception from it
                        // is dropped.
                        activity.saveServerConfig()
                    }
                } catch (e: Exception) {
                    // 静默处理异常
                }
            }

            5 -> {
                val fromUser = value as Boolean
                try {
                    if (!activity.connectBusy) {
                        // Each ConnectionPrefs value goes through toString, so a null result would
                        // become the text "null" in the activity fields and in VpnState.
                        activity.nodeId = ConnectionPrefs.getId().toString()
                        activity.serverId = ConnectionPrefs.getServerId().toString()
                        activity.cityName = ConnectionPrefs.getCity().toString()
                        activity.serverName = ConnectionPrefs.getImg().toString()
                        // The same four values are copied into VpnState so other code that reads
                        // the shared state sees the newly chosen server.
                        VpnState.nodeNum = activity.nodeId
                        VpnState.serverId = activity.serverId
                        VpnState.tunnelName = activity.cityName
                        VpnState.serverName = activity.serverName
                        (activity.binding as ItemLottieBinding).label.setText(activity.cityName)
                        val imageView = (activity.binding as ItemLottieBinding).thumbnail
                        ImageLoadUtils.loadAppVersionImage(imageView, "light")
                        val cityForLog = activity.cityName
                        val notificationManager =
                            activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Ids 5 and 6 post under the same notification id, so a later post
                        // replaces the earlier notification instead of adding a second one.
                        notificationManager.notify(
                            670571,
                            createConnectionNotification(activity, cityForLog)
                        )
                        // onConnectError runs after the label, image and notification updates; an
                        // exception in any earlier step skips it and leaves hasStarted false.
                        VpnConnectHelper.onConnectError(
                            activity.connectController,
                            activity.cityName,
                            activity.vpnService
                        )
                        // This makes the next DISCONNECTED event post connectRequest; see the
                        // DISCONNECTED branch.
                        activity.hasStarted = true
                    }
                } catch (e: Exception) {
                    // 静默处理异常
                }
            }

            6 -> {
                val fromUser = value as Boolean
                try {
                    if (!activity.isCountryAllowed) {
                        activity.dialogHelper.showFeedback(
                            (activity.binding as ItemLottieBinding).root,
                            app.events.EmptyActionTwo
                        )
                    } else if (!activity.connectBusy) {
                        // While CONNECTING or DISCONNECTED this restarts a connect to the server
                        // saved in ConnectionPrefs; while CONNECTED it only asks for confirmation;
                        // a null state does neither.
                        if (VpnState.state == ConnectionStatus.CONNECTING || VpnState.state == ConnectionStatus.DISCONNECTED) {
                            // connectPending is set here before any connect step, whereas id 3
                            // sets it only after the request returns.
                            activity.connectPending = true
                            VpnConnectHelper.onConnectResult(
                                "light",
                                false,
                                activity.connectController,
                                activity.cityName,
                                activity.vpnService,
                                activity.serverList
                            )
                            // onConnectResult above still received the previous cityName; after
                            // this reload requestServerConfig below gets the city from
                            // ConnectionPrefs.
                            activity.nodeId = ConnectionPrefs.getId().toString()
                            activity.serverId = ConnectionPrefs.getServerId().toString()
                            activity.cityName = ConnectionPrefs.getCity().toString()
                            activity.serverName = ConnectionPrefs.getImg().toString()
                            VpnState.nodeNum = activity.nodeId
                            VpnState.serverId = activity.serverId
                            VpnState.tunnelName = activity.cityName
                            VpnState.serverName = activity.serverName
                            (activity.binding as ItemLottieBinding).label.setText(activity.cityName)
                            val imageView = (activity.binding as ItemLottieBinding).thumbnail
                            ImageLoadUtils.loadAppVersionImage(imageView, "light")
                            val cityForLog = activity.cityName
                            val notificationManager =
                                activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            notificationManager.notify(
                                670571,
                                createConnectionNotification(activity, cityForLog)
                            )
                            // From here on the steps match id 3, except that no connecting
                            // animation is played and connectPending is already set.
                            LightMainActivity.connectTimeOutTimer.cancel()
                            LightMainActivity.connectTimeOutTimer.start()
                            activity.connectController.setConnecting(true)
                            activity.connectController.notifyStatus(true)
                            val s = "00:00:00"
                            VpnState2.elapsedTime = s
                            VpnState2.lastCheckTime = 0L
                            val state = ConnectionStatus.CONNECTING
                            VpnState.state = state
                            activity.connectController.refreshLiveData()
                            activity.lastClickTime = System.currentTimeMillis()
                            VpnConnectHelper.requestServerConfig(
                                "lightning",
                                0,
                                true,
                                activity,
                                activity.connectController,
                                activity.cityName,
                                activity.vpnService,
                                activity.vpnConnection,
                                activity.serverList
                            )
                        } else if (VpnState.state == ConnectionStatus.CONNECTED) {
                            activity.showConfirmDialog()
                        }
                    }
                } catch (e: Exception) {
                }
            }

            else -> {
                val fromUser = value as Boolean
                try {
                    if (!activity.isCountryAllowed) {
                        activity.dialogHelper.showFeedback(
                            (activity.binding as ItemLottieBinding).root,
                            app.events.EmptyActionThree
                        )
                    } else if (!activity.connectBusy) {
                        // Only a DISCONNECTED state starts a connect here; CONNECTING, CONNECTED
                        // and null are ignored, and connectPending is never set.
                        if (VpnState.state == ConnectionStatus.DISCONNECTED) {
                            LightMainActivity.connectTimeOutTimer.cancel()
                            LightMainActivity.connectTimeOutTimer.start()
                            activity.connectController.setConnecting(true)
                            activity.connectController.notifyStatus(true)
                            val s = "00:00:00"
                            VpnState2.elapsedTime = s
                            VpnState2.lastCheckTime = 0L
                            activity.lastClickTime = System.currentTimeMillis()
                            // Unlike id 3, the request goes out while VpnState.state still reads
                            // DISCONNECTED; a throw here leaves the state DISCONNECTED and skips
                            // the animation and refresh.
                            VpnConnectHelper.requestServerConfig(
                                "lightning",
                                0,
                                true,
                                activity,
                                activity.connectController,
                                activity.cityName,
                                activity.vpnService,
                                activity.vpnConnection,
                                activity.serverList
                            )
                            activity.playStateAnimation(3)
                            VpnState.state = ConnectionStatus.CONNECTING
                            activity.connectController.refreshLiveData()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
