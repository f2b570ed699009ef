/*
 * A Volley error listener whose behaviour depends on which constructor built it. In mode 0 a
 * failed server request still succeeds when a proxy file is stored and a Wi-Fi or mobile network
 * is connected: the ServiceCallback gets the stored data and proxy type with SUCCESS. Otherwise it
 * gets JSONERROR, and in either case the callback is told only while it is not ready. Mode 0 also
 * reports the Volley message. Mode 1 notifies an optional EventCallback and reports the event name
 * with the error. All reports go through ErrorTrackingJob on the IO dispatcher.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import app.ads.EventCallback
import app.ads.ServiceCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.tracking.ErrorTrackingJob
import com.android.volley.Response
import com.android.volley.VolleyError
import prefs.ConnectionPrefs

/**
 * Error listener with two modes: 0 handles server connection failures,
 * 1 reports failed event log requests.
 */
class ErrorReporter : Response.ErrorListener {

    /**
     * The constructors set only 0 or 1; any value other than 0 takes the else branch.
     */
    @JvmField
    val mode: Int

    /**
     * owner and argument are untyped. Their casts depend on mode: a Context and a ServiceCallback
     * for 0, an EventCallback? and a String for 1.
     */
    @JvmField
    val owner: Any?

    @JvmField
    val argument: Any?

    constructor(appContext: Context, serviceCallback: ServiceCallback) {
        mode = 0
        owner = appContext
        argument = serviceCallback
    }

    constructor(eventCallback: EventCallback?, eventName: String) {
        mode = 1
        owner = eventCallback
        argument = eventName
    }

    override fun onErrorResponse(error: VolleyError?) {
        when (mode) {
            0 -> {
                val context = owner as Context
                val client = argument as ServiceCallback
                val errorCode = ServiceCallback.ServiceErrorCode.JSONERROR

                try {
                    val sharedPrefs = ConnectionPrefs.store
                    // null while no proxy file has been stored, which the check below turns into
                    // an error.
                    val proxyData = sharedPrefs.decodeString("lightning_file", null)
                    // Gives -1 when no proxy type is stored; that value is passed to onResult on
                    // the success path.
                    val proxyPort = sharedPrefs.decodeInt("lightning_proxy_type", -1)

                    // If the connectivity check throws, both flags are reset to false, which sends
                    // control to the error branch.
                    var hasWifi = false
                    var hasMobile = false
                    try {
                        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        if (connectivityManager != null) {
                            val allNetworkInfo = connectivityManager.getAllNetworkInfo()
                            for (networkInfo in allNetworkInfo) {
                                // Type names are matched without regard to case; any connected
                                // network of a type sets its flag.
                                if (networkInfo.typeName.equals("WIFI", ignoreCase = true) && networkInfo.isConnected) {
                                    hasWifi = true
                                }
                                if (networkInfo.typeName.equals("MOBILE", ignoreCase = true) && networkInfo.isConnected) {
                                    hasMobile = true
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                        hasWifi = false
                        hasMobile = false
                    }

                    // With Wi-Fi connected and a proxy file stored, the result is SUCCESS with the
                    // stored data. With no network or no file, the result is (null, null,
                    // JSONERROR) and "Server-Error-5" is reported.
                    if ((hasWifi || hasMobile) && proxyData != null) {
                        // The isReady check keeps a callback that is already ready from getting a
                        // second result.
                        if (!client.isReady()) {
                            client.onResult(proxyPort, proxyData, ServiceCallback.ServiceErrorCode.SUCCESS)
                        }
                    } else {
                        if (!client.isReady()) {
                            client.onResult(null, null, errorCode)
                        }
                        try {
                            GlobalScope.launch(
                                Dispatchers.IO,
                                block = ErrorTrackingJob("Server-Error-5", null)
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                } catch (e: Exception) {
                    // An exception while reading prefs also gives JSONERROR, but it is reported as
                    // "Server-Error-6".
                    if (!client.isReady()) {
                        client.onResult(null, null, errorCode)
                    }
                    try {
                        GlobalScope.launch(
                            Dispatchers.IO,
                            block = ErrorTrackingJob("Server-Error-6", null)
                        )
                    } catch (ignored: Exception) {
                    }
                }

                // After the callback is handled, a non-null Volley message is reported as
                // "Server-Error-7:<message>". A null message returns with no report. A null error
                // throws inside the try and is reported as "Server-Error-8".
                val errorMessage = try {
                    val message = error!!.message ?: return
                    "Server-Error-7:$message"
                } catch (e: Exception) {
                    try {
                        GlobalScope.launch(
                            Dispatchers.IO,
                            block = ErrorTrackingJob("Server-Error-8", null)
                        )
                    } catch (ignored: Exception) {
                    }
                    return
                }

                try {
                    GlobalScope.launch(
                        Dispatchers.IO,
                        block = ErrorTrackingJob(errorMessage, null)
                    )
                } catch (ignored: Exception) {
                }
            }
            else -> {
                val eventCallback = owner as EventCallback?
                val eventName = argument as String
                "res----$error"
                // onEvent is called on failure too, before the report is sent.
                eventCallback?.onEvent()

                // A null error or message shows up as the text "null", for example
                // "Log-Error-1:open ; null".
                val errorMessage = "Log-Error-1:" + eventName + " ; " + error?.message

                try {
                    GlobalScope.launch(
                        Dispatchers.IO,
                        block = ErrorTrackingJob(errorMessage, null)
                    )
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
