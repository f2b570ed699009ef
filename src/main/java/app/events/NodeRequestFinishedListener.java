/*
 * Waits for one StringNetRequest to finish on the shared Volley queue, then unregisters itself and
 * starts a RefreshNodeListTask for the activity. The request and activity are fixed by the
 * constructor. The queue calls onRequestFinished for finished requests, but only the matching
 * request causes the removal and the coroutine launch.
 */
package app.events;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.valtavo.lightning.lightactivity.LightServerRoomActivity;

import app.net.RequestManager;
import app.net.StringNetRequest;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class NodeRequestFinishedListener implements RequestQueue.RequestFinishedListener{
    public final StringNetRequest lightRequest;
    public final LightServerRoomActivity activity;
    @Override
    public final void onRequestFinished(Request request){
        StringNetRequest lightRequest = this.lightRequest;
        LightServerRoomActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(lightRequest, "$lightStrRequest");
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Compared by identity: any other finished request is ignored, and the listener stays
        // registered for it.
        if(request != lightRequest){
            return;
        }
        // Its one request is done, so it leaves the shared queue: posted, as the queue is still
        // looping over its listeners.
        RequestQueue queue = RequestManager.getInstance(activity).getRequestQueue();
        new Handler(Looper.getMainLooper()).post(() -> queue.removeRequestFinishedListener(this));

        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
        // The task runs on the main dispatcher in the activity's lifecycle scope, so it is
        // cancelled if that lifecycle is destroyed first.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RefreshNodeListTask(activity, null));
    }
    /**
     * Both values are stored as given; a null one makes the Intrinsics checks in onRequestFinished
     * throw a NullPointerException before any request is compared.
     */
    public NodeRequestFinishedListener(StringNetRequest str, LightServerRoomActivity ctx) {
        super();
        this.lightRequest = str;
        this.activity = ctx;
    }
}
