/*
 * Sends one analytics click event when run, choosing the event name from clickType: 0 means
 * connect, 1 means disconnect, and any other value sends the no-node-id event.
 */
package app.tracking;

import android.content.Context;

public final class VpnClickTracker implements Runnable {
    public final int clickType;
    public final Context context;

    @Override
    public final void run() {
        // flag 12: the two null arguments take their default values
        switch (this.clickType) {
            case 0:
                AnalyticsTracker.sendEvent(AnalyticsTracker.INSTANCE, this.context, "vpn_btn_click_connect", null, null, 12);
                break;
            case 1:
                AnalyticsTracker.sendEvent(AnalyticsTracker.INSTANCE, this.context, "vpn_btn_click_disconnect", null, null, 12);
                break;
            default:
                // Negative values and anything above 1 land here, so an unknown type still records
                // an event rather than nothing.
                AnalyticsTracker.sendEvent(AnalyticsTracker.INSTANCE, this.context, "vpn_btn_click_no_node_id", null, null, 12);
                break;
        }
    }

    public VpnClickTracker(Context context, int clickType) {
        this.clickType = clickType;
        this.context = context;
    }
}
