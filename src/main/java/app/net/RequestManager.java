package app.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valtavo.lightning.LightApplication;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.Callback;
import app.tracking.VpnState2;
import app.tracking.HeldRequestsCallback;
import prefs.ProxyPrefs;

/**
 * Process-wide holder of one Volley queue. Requests are held back until a session token has been
 * requested or the session is fresh.
 */
public class RequestManager {

    public static RequestManager instance;
    public RequestQueue requestQueue;
    public static Context appContext;
    public static final CopyOnWriteArrayList<Request> pendingRequests = new CopyOnWriteArrayList();
    public static volatile boolean flushing;

    public RequestManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * The first caller's context is kept, and contexts passed later are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (null == instance)
            instance = new RequestManager(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {

        // Every request waits in the list first. Only a caller that finds flushing false starts
        // the token step, one caller at a time.
        pendingRequests.add(request);

        synchronized (RequestManager.class) {
            if (flushing)
                return;

            flushing = true;
        }

        Callback tokenReady = new Callback() {
            @Override
            public void invoke() {

                // Reset before draining, so the next add starts a new round.
                flushing = false;

                // Each request is taken out by the round that queues it: one added meanwhile stays.
                for (Request r : pendingRequests) {
                    if (pendingRequests.remove(r)) getRequestQueue().add(r);
                }

            }
        };

        if(VpnState2.authSession == null) {

            AdManager.holder.getInstance(LightApplication.getContext())
                                              .requestToken(new HeldRequestsCallback(tokenReady));

        } else {

            // A session is stale once now minus 120 s plus the stored time difference passes its
            // time. With a difference of 0, a session stamped 100 s ago passes at once, while one
            // stamped 130 s ago triggers a refresh.
            if((Calendar.getInstance().getTimeInMillis() - 120*1000) + ProxyPrefs.getDiffTime()
                    > VpnState2.authSession.getTime()) {

                AdManager.holder.getInstance(LightApplication.getContext())
                                                  .requestToken(new HeldRequestsCallback(tokenReady));

            } else {
                tokenReady.invoke();
            }
        }

    }
}
