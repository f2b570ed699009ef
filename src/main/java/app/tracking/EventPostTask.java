/*
 * Posts one JSON event to a server as a Runnable. The constructor captures the context, callback,
 * event name, URL and payload. run then builds an AuthedJsonRequest and adds it to the
 * RequestManager queue. The same callback goes to both response paths: NodeResponseHandler on
 * success, and ErrorReporter on failure, which also receives the event name.
 */
package app.tracking;

import android.content.Context;

import app.ads.EventCallback;
import app.events.NodeResponseHandler;
import app.net.ErrorReporter;
import app.net.RequestManager;

import org.json.JSONObject;

public final class EventPostTask implements Runnable {
    public final Context context;
    public final EventCallback callback;
    public final String eventName;
    public final String lightningUrl;
    public final JSONObject payload;

    public EventPostTask(Context context, EventCallback callback, String eventName, String lightningUrl, JSONObject payload) {
        this.context = context;
        this.callback = callback;
        this.eventName = eventName;
        this.lightningUrl = lightningUrl;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String eventName = this.eventName;
        String lightningUrl = this.lightningUrl;
        JSONObject payload = this.payload;
        RequestManager.getInstance(context).addToRequestQueue(new AuthedJsonRequest(lightningUrl, payload, new NodeResponseHandler(this.callback), new ErrorReporter(this.callback, eventName)));
    }
}
