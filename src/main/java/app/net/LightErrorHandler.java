/*
 * Volley error listener with three shared instances, one per request type, picked by kind. Each
 * turns the failure into a tagged message and launches an ErrorTrackingJob on the IO dispatcher,
 * dropping any exception from the launch. The config handler first falls back to the product
 * configuration saved in ProxyPrefs and copies its impairCountries value into AdPrefs under
 * lightning_block_country.
 */
package app.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.tracking.ErrorTrackingJob;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import prefs.AdPrefs;
import prefs.ProxyPrefs;
import kotlin.jvm.internal.Intrinsics;

public final class LightErrorHandler implements Response.ErrorListener {
    public static final LightErrorHandler CONFIG_ERROR = new LightErrorHandler(0);
    public static final LightErrorHandler PRICE_ERROR = new LightErrorHandler(1);
    public static final LightErrorHandler GEO_ERROR = new LightErrorHandler(2);
    public final int kind;

    public LightErrorHandler(int i) {
        this.kind = i;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        String str;
        switch (this.kind) {
            case 0:
                // The saved config defaults to the empty string; only the text NULL, in any letter
                // case, skips the parse.
                String decodeString = ProxyPrefs.store.decodeString("lightning_product_config", "");
                if (!StringsKt.equals("NULL", decodeString, true)) {
                    // Empty or malformed text, a missing data object or a missing impairCountries
                    // value all end in the catch with nothing stored.
                    try {
                        JSONObject parseObject = JSON.parseObject(decodeString);
                        Integer integer = parseObject.getInteger("ment");
                        // The value is copied only when ment is 200; in every case the error is
                        // then reported.
                        if (integer != null && integer.intValue() == 200) {
                            String string = JSON.parseObject(parseObject.getString("data")).getString("impairCountries");
                            Intrinsics.checkNotNullExpressionValue(string, "lightningDisableCountries");
                            AdPrefs.store.encode("lightning_block_country", string);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String stringPlus = Intrinsics.stringPlus("Config-Error-3:", volleyError.getMessage());
                Intrinsics.checkNotNullParameter(stringPlus, "lightErrorStr");
                try {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(stringPlus, null));
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                // A failure with message timeout is reported as Price-Error-1:timeout; a null
                // message gives Price-Error-1:null.
                str = Intrinsics.stringPlus("Price-Error-1:", volleyError.getMessage());
                Intrinsics.checkNotNullParameter(str, "lightErrorStr");
                try {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(str, null));
                    return;
                } catch (Exception unused2) {
                    return;
                }
            default:
                // Kinds other than 0 and 1 land here; only GEO_ERROR is built with 2.
                Intrinsics.checkNotNullParameter(Intrinsics.stringPlus(volleyError.getMessage(), ""), "msg");
                str = Intrinsics.stringPlus("Geo-Error-3:", volleyError.getMessage());
                Intrinsics.checkNotNullParameter(str, "lightErrorStr");
                try {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(str, null));
                    return;
                } catch (Exception unused3) {
                    return;
                }
        }
    }
}
