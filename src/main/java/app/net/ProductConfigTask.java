/*
 * Queues one product-configuration request built from the app id, device id and country code. The
 * response goes to a ConfigResponseListener given this task's time, and failures to
 * LightErrorHandler.CONFIG_ERROR, which falls back to the saved configuration.
 */
package app.net;

import app.tracking.ImageLoadUtils;
import app.tracking.ServerConfig;
import kotlin.jvm.internal.Intrinsics;

public final class ProductConfigTask implements Runnable {
    public final AdManager owner;
    public final long time;

    /**
     * The time value is not read here; it is only passed on to ConfigResponseListener.
     */
    public ProductConfigTask(AdManager adManager, long j) {
        this.owner = adManager;
        this.time = j;
    }

    @Override
    public final void run() {
        AdManager adManager = this.owner;
        long j = this.time;
        Intrinsics.checkNotNullParameter(adManager, "this$0");
        RequestManager.getInstance(this.owner.appContext).addToRequestQueue(new ConfigRequest(ServerConfig.BASE_URL + "/software/openplatform/mobile/release1.0/productConfig?applicationKey=" + ServerConfig.APP_ID + "&machineKey=" + ImageLoadUtils.getDeviceId(this.owner.appContext) + "&state=" + ImageLoadUtils.getCountryCode(this.owner.appContext, "light") + "&polishUp=aklightning" + "&commandMold=lightning", new ConfigResponseListener(j), LightErrorHandler.CONFIG_ERROR));
    }
}
