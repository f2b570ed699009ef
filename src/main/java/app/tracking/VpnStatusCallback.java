package app.tracking;

import app.ads.Callback;
import app.ads.LifecycleListener;
import app.net.RequestManager;

import java.util.Objects;

public class VpnStatusCallback implements LifecycleListener {
    public final Callback callback;

    public VpnStatusCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onShown() {
        // This cast throws ClassCastException unless callback is a RefreshCallback. Showing only
        // clears refreshing, and onFinished runs only on hide.
        Objects.requireNonNull((RequestManager.RefreshCallback) this.callback);
        RequestManager.refreshing = false;
    }

    @Override
    public void onHidden() {
        ((RequestManager.RefreshCallback) this.callback).onFinished();
    }
}
