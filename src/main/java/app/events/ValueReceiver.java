/*
 * Stateless ValueCallback exposed as one shared INSTANCE; every value it receives is dropped
 * without being read.
 */
package app.events;

import android.webkit.ValueCallback;

public final class ValueReceiver implements ValueCallback {
    public static final ValueReceiver INSTANCE = new ValueReceiver();

    @Override
    public final void onReceiveValue(Object obj) {
        // The received value is ignored.
    }
}
