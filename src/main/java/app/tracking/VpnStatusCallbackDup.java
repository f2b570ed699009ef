package app.tracking;

import app.ads.Callback;
import app.ads.LifecycleListener;
import app.net.RequestManager;

import java.util.Objects;

public class VpnStatusCallbackDup implements LifecycleListener {
    public final Callback callback;

    public VpnStatusCallbackDup(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onShown() {
        // Showing only clears flushing, and the callback runs only on hide.
        Objects.requireNonNull(this.callback);
        RequestManager.flushing = false;
    }

    @Override
    public void onHidden() {
        this.callback.invoke();
    }
}
