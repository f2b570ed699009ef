/*
 * Handles failed Volley requests by building a message from the error and checking the message and
 * tag for null; nothing is rethrown to the queue.
 */
package app.events;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.jvm.internal.Intrinsics;

public final class SyncErrorListener implements Response.ErrorListener{
    /**
     * A single shared instance; it holds no state, so every request can reuse it.
     */
    public static final SyncErrorListener INSTANCE = new SyncErrorListener();
    @Override
    public final void onErrorResponse(VolleyError err){
        String msg = "sync node error";
        msg = msg + err;
        String tag = "LightningApp";

        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
    public SyncErrorListener() {
        super();
    }
}
