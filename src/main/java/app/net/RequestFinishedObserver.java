package app.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public final class RequestFinishedObserver implements RequestQueue.RequestFinishedListener {
    /**
     * One shared instance, so the same listener object can be passed wherever one is needed.
     */
    public static final RequestFinishedObserver instance = new RequestFinishedObserver();

    @Override
    public final void onRequestFinished(Request request) {
        // Only reads the AdManager holder; no other work is done per finished request.
        AdManager.InstanceHolder holder = AdManager.holder;
    }
}
