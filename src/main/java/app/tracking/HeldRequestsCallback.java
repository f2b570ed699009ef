/*
 * Connects a token request to RequestManager's held requests. When the token is ready, the stored
 * Callback is invoked; when it fails, only RequestManager.flushing is cleared and the Callback is
 * not invoked.
 */
package app.tracking;

import app.ads.Callback;
import app.ads.TokenCallback;
import app.net.RequestManager;

import java.util.Objects;

/** The token callback of the requests RequestManager holds back. */
public class HeldRequestsCallback implements TokenCallback {
    public final Callback callback;

    public HeldRequestsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenFailed() {
        // A failed token only clears flushing; the held requests are sent once a token is ready.
        Objects.requireNonNull(this.callback);
        RequestManager.flushing = false;
    }

    @Override
    public void onTokenReady() {
        this.callback.invoke();
    }
}
