/*
 * Passes a Volley error to a Kotlin callback. The constructor used fixes type, and onErrorResponse
 * invokes the matching callback first, then launches an ErrorTrackingJob on the IO dispatcher
 * carrying the error message. A failing launch is swallowed, so the callback has already run even
 * if tracking cannot start.
 */
package app.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlin.jvm.internal.Intrinsics;
import app.model.ResultCode;
import app.tracking.ErrorTrackingJob;

public final class ErrorResponseListener implements Response.ErrorListener {
    /**
     * Holds a Function0 or a Function1, as chosen by the constructor, and is read back by casting
     * on type.
     */
    public final Object callback;
    public final int type;
    /**
     * A Function1 callback sets type 1, which onErrorResponse handles in its default branch.
     */
    public ErrorResponseListener(Function1 configCallback) {
        this.type = 1;
        this.callback = configCallback;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Type 0 expects a Function0 and any other value a Function1. A callback of the
        // other kind would fail the cast.
        switch (type) {
            case 0:
                Function0 unitCallback = (Function0) callback;
                Intrinsics.checkNotNullParameter(unitCallback, "$failure");
                unitCallback.invoke();
                // Tagged "Ad-Error-3:" with the Volley message appended, where the other branch
                // uses "Node-Error-3:".
                String errorStr = "Ad-Error-3:" + volleyError.getMessage();
                Intrinsics.checkNotNullParameter(errorStr, "lightErrorStr");
                try {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(errorStr, null));
                } catch (Exception e) {
                }
                return;
            default:
                Function1 configCallback = (Function1) callback;
                Intrinsics.checkNotNullParameter(configCallback, "$configOver");
                String msg = "   error:" + (volleyError == null ? null : volleyError.getMessage());
                Intrinsics.checkNotNullParameter(msg, "msg");
                // The config callback receives ResultCode.ERROR whatever the Volley error was.
                configCallback.invoke(ResultCode.ERROR);
                String errorStr2 = "Node-Error-3:" + volleyError.getMessage();
                Intrinsics.checkNotNullParameter(errorStr2, "lightErrorStr");
                try {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(errorStr2, null));
                } catch (Exception e2) {
                }
                return;
        }
    }
    public ErrorResponseListener(Function0 unitCallback) {
        this.type = 0;
        this.callback = unitCallback;
    }
}
