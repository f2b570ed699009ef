/*
 * Reports the revenue of one ad impression to the server as a single GET request. run builds a
 * query string from the ad unit, format, country, the AdValue fields, the device id and the app
 * id, and queues the request on the context's RequestManager. The response is ignored and failures
 * go to LightErrorHandler.PRICE_ERROR.
 */
package app.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.ads.AdValue;
import com.valtavo.lightning.LightApplication;

import app.tracking.ImageLoadUtils;
import app.tracking.ServerConfig;
import kotlin.jvm.internal.Intrinsics;

public final class AdValueReportTask implements Runnable {
    public final AdValue adValue;
    public final String adFormat;
    public final String adId;
    public final String serviceIp;
    public final String userCountry;
    public final Context context;

    /**
     * Arguments arrive as service address, ad id, ad format, AdValue, user country and context,
     * which is not the field order.
     */
    public AdValueReportTask(String str, String str2, String str3, AdValue adValue, String str4, Context context) {
        this.serviceIp = str;
        this.adId = str2;
        this.adFormat = str3;
        this.adValue = adValue;
        this.userCountry = str4;
        this.context = context;
    }

    @Override
    public final void run() {
        String str = this.serviceIp;
        String str2 = this.adId;
        String str3 = this.adFormat;
        AdValue adValue = this.adValue;
        String str4 = this.userCountry;
        Context context = this.context;
        // A null field throws NullPointerException here, before any URL is built or request
        // queued.
        Intrinsics.checkNotNullParameter(str, "$serviceIp");
        Intrinsics.checkNotNullParameter(str2, "$adId");
        Intrinsics.checkNotNullParameter(str3, "$adFormat");
        Intrinsics.checkNotNullParameter(adValue, "$adValue");
        Intrinsics.checkNotNullParameter(str4, "$userCountry");
        Intrinsics.checkNotNullParameter(context, "$context");
        StringBuilder sb = new StringBuilder();
        sb.append(ServerConfig.BASE_URL).append("/middleground/openplatform/software/versions1.0/IPAddress/cost?zoneAddress=").append(str).append("&advKey=");
        sb.append(str2).append("&adFormat=").append(str3).append("&goods=");
        String currencyCode = adValue.getCurrencyCode();
        // AdValue gives the amount in micros, so 2500 micros of USD is sent as goods=USD and
        // adValue=2500.
        String url = sb.append(currencyCode).append("&exactitudeClass=").append(adValue.getPrecisionType()).append("&adValue=").append(adValue.getValueMicros()).append("&landscape=").append(str4).append("&apparatusId=").append(ImageLoadUtils.getDeviceId(LightApplication.getContext())).append("&appId=").append(ServerConfig.APP_ID).append("&teamType=7788light").toString();
        EmptyResponseListener emptyResponseListener = EmptyResponseListener.INSTANCE;
        LightErrorHandler priceError = LightErrorHandler.PRICE_ERROR;
        Request<String> request = new GetHeaderStringRequest(url, emptyResponseListener, priceError);
        // A 15000 ms timeout with one retry and multiplier 1.0 gives at most two attempts, the
        // second with a 30000 ms timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request);
    }
}
