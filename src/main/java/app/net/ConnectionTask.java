/*
 * Runs one of three deferred jobs, chosen by which constructor built the task and stored in kind.
 * Kind 0 downloads a connection file from a link and attaches the request-finished observer, kind
 * 1 requests the geo configuration for an IP address, and kind 2 swaps the device-state receiver
 * of a VPN service. The three Object fields hold each job's arguments and are cast back in run, so
 * each constructor's argument placement must match the casts in its case.
 */
package app.net;

import android.content.Context;
import android.content.IntentFilter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import app.ads.ErrorCallback;
import app.ads.ServiceCallback;
import app.tracking.ServerConfig;
import de.blinkt.openvpn.core.LightDevStateReceiver;
import de.blinkt.openvpn.core.LightOpenVPNVpnService;
import de.blinkt.openvpn.core.VpnStatus;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionTask implements Runnable {
    /**
     * Set only by the constructors to 0, 1 or 2; run treats every value other than 0 and 1 as the
     * receiver swap.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ConnectionTask(Context context, ServiceCallback serviceCallback, String str) {
        this.kind = 0;
        this.first = context;
        this.second = serviceCallback;
        this.third = str;
    }

    /**
     * The address goes into third and the manager into first, so the stored layout differs from
     * the argument order.
     */
    public ConnectionTask(String str, AdManager adManager, ErrorCallback errorCallback) {
        this.kind = 1;
        this.third = str;
        this.first = adManager;
        this.second = errorCallback;
    }

    public ConnectionTask(LightOpenVPNVpnService lightOpenVPNVpnService, LightDevStateReceiver lightDevStateReceiver, LightDevStateReceiver lightDevStateReceiver2) {
        this.kind = 2;
        this.first = lightOpenVPNVpnService;
        this.second = lightDevStateReceiver;
        this.third = lightDevStateReceiver2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.first;
                ServiceCallback serviceCallback = (ServiceCallback) this.second;
                String str = (String) this.third;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(serviceCallback, "$fileStatusConn");
                Intrinsics.checkNotNullParameter(str, "$lightningFinalLink");
                ConnFileResponseListener connFileResponseListener = new ConnFileResponseListener(serviceCallback, context);
                ErrorReporter onFailure = new ErrorReporter(context, serviceCallback);
                HeaderedStringRequest stringRequest = new HeaderedStringRequest(str, connFileResponseListener, onFailure);
                // A 10000 ms timeout, three retries and multiplier 1.0 allow four attempts with
                // timeouts of 10000, 20000, 40000 and 80000 ms; failure after the last goes to
                // ErrorReporter.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
                RequestManager.getInstance(context).addToRequestQueue(stringRequest);
                RequestManager companion = RequestManager.getInstance(context);
                RequestQueue requestQueue = companion.getRequestQueue();
                RequestFinishedObserver requestFinishedObserver = RequestFinishedObserver.instance;
                // RequestFinishedObserver is added to the shared queue after the request has been
                // queued, once: the copy an earlier run added is taken off first.
                requestQueue.removeRequestFinishedListener(requestFinishedObserver);
                requestQueue.addRequestFinishedListener(requestFinishedObserver);
                return;
            case 1:
                String addressIp = (String) this.third;
                AdManager adManager = (AdManager) this.first;
                ErrorCallback errorCallback = (ErrorCallback) this.second;
                Intrinsics.checkNotNullParameter(adManager, "this$0");
                Intrinsics.checkNotNullParameter(errorCallback, "$lightLocalInfoListener");
                // The address is appended without a null check, unlike the manager and callback,
                // so a null address appears as the text null in the URL.
                String url = ServerConfig.BASE_URL + "/internet/platform/application/release1/ipParam/config?mobileId="
                        + ServerConfig.APP_ID + "&addressIp=" + addressIp + "&polishUp=lightningGeo";
                LocalConfigResponseListener geoResponseListener = new LocalConfigResponseListener(errorCallback);
                LightErrorHandler geoError = LightErrorHandler.GEO_ERROR;
                Request<String> request = new HeaderedStringRequest(url, geoResponseListener, geoError);
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
                // The request goes straight onto the queue of the manager obtained from
                // adManager.appContext, with LocalConfigResponseListener receiving the body and
                // GEO_ERROR any failure.
                RequestManager.getInstance(adManager.appContext).getRequestQueue().add(request);
                return;
            default:
                // Only the new receiver must be non-null; the old one is unregistered, when
                // present, outside the synchronized block below.
                LightOpenVPNVpnService lightOpenVPNVpnService = (LightOpenVPNVpnService) this.first;
                LightDevStateReceiver lightDevStateReceiver = (LightDevStateReceiver) this.second;
                LightDevStateReceiver lightDevStateReceiver2 = (LightDevStateReceiver) this.third;
                // drop the old receiver, then register the new one for network and screen changes
                if (lightDevStateReceiver != null) {
                    lightOpenVPNVpnService.unregisterDeviceStateReceiver(lightDevStateReceiver);
                }
                // Prepares, registers and hands over the new receiver while holding the service's
                // monitor. A null new receiver throws here, before deviceStateReceiver changes.
                synchronized (lightOpenVPNVpnService) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    filter.addAction("android.intent.action.SCREEN_OFF");
                    filter.addAction("android.intent.action.SCREEN_ON");
                    // networkStateChange is given the service before the receiver is registered,
                    // and the receiver is also added as a VpnStatus byte-count listener.
                    lightDevStateReceiver2.networkStateChange(lightOpenVPNVpnService);
                    lightOpenVPNVpnService.registerReceiver(lightDevStateReceiver2, filter);
                    VpnStatus.addByteCountListener(lightDevStateReceiver2);
                }
                // Set only after registration completed. An exception above leaves
                // deviceStateReceiver pointing at the previous receiver.
                lightOpenVPNVpnService.deviceStateReceiver = lightDevStateReceiver2;
                return;
        }
    }
}
