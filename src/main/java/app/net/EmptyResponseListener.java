/*
 * Volley listener whose shared INSTANCE casts each response body to String and otherwise discards
 * it.
 */
package app.net;

import com.android.volley.Response;

public final class EmptyResponseListener implements Response.Listener {
    public static final EmptyResponseListener INSTANCE = new EmptyResponseListener();

    @Override
    public final void onResponse(Object obj) {
        String str = (String) obj;
        AdManager.Companion companion = AdManager.Companion;
    }
}
