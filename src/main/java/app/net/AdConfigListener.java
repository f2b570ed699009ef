/*
 * Handles the body of an ad-configuration response from Volley. While holding AdManager.lock it
 * re-encodes the text, passes it through ImageLoadUtils.decryptBase64 and parses the JSON. When
 * returnStatus is 200 it turns the intel field into a list that AdManager.saveAdConfigs stores,
 * records the fetch time and calls the success callback. Every other outcome calls the failure
 * callback and launches an ErrorTrackingJob with a tagged message.
 */
package app.net;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.valtavo.lightning.LightApplication;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import app.tracking.AnalyticsTracker;
import app.tracking.ErrorTrackingJob;
import app.tracking.ImageLoadUtils;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import prefs.AdPrefs;
import kotlin.jvm.internal.Intrinsics;

public final class AdConfigListener implements Response.Listener<String> {
    public final AdManager host;
    public final Function0 onFailure;
    public final Function0 onSuccess;

    /**
     * The second argument is the success callback and the third the failure callback.
     */
    public AdConfigListener(AdManager adManager, Function0 unitCallback, Function0 unitCallback2) {
        this.host = adManager;
        this.onSuccess = unitCallback;
        this.onFailure = unitCallback2;
    }

    @Override
    public final void onResponse(String obj) {
        AdManager adManager = this.host;
        Function0 unitCallback = this.onSuccess;
        Function0 unitCallback2 = this.onFailure;
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(adManager, "this$0");
        Intrinsics.checkNotNullParameter(unitCallback, "$success");
        Intrinsics.checkNotNullParameter(unitCallback2, "$failure");
        // Holding AdManager.lock keeps the save and the timestamp write from interleaving with
        // other code that locks the same object.
        synchronized (AdManager.lock) {
            try {
                // never runs; lets javac accept the checked catch below
                if (false) {
                    throw (UnsupportedEncodingException) null;
                }
                // A null body makes this check throw NullPointerException, which the catch below
                // does not take; the UTF-8 round trip leaves well-formed text unchanged.
                Intrinsics.checkNotNullExpressionValue(str, "response");
                byte[] bytes = str.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                Charset forName = Charset.forName("UTF-8");
                Intrinsics.checkNotNullExpressionValue(forName, "forName(charsetName)");
                str = new String(bytes, forName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                String decryptBase64 = ImageLoadUtils.decryptBase64(str);
                Intrinsics.checkNotNullParameter("Lightning_Ad_JSON", "tag");
                Intrinsics.checkNotNullParameter(Intrinsics.stringPlus("adList==", decryptBase64), "msg");
                JSONObject parseObject = JSON.parseObject(decryptBase64);
                Integer integer = parseObject.getInteger("returnStatus");
                // A missing status and any value but 200 take the failure path; a status of 500 is
                // reported as Ad-Error-1:500 and a missing one as Ad-Error-1:null.
                if (integer != null && 200 == integer.intValue()) {
                    String string = parseObject.getString("intel");
                    Intrinsics.checkNotNullParameter("Lightning_Ad_JSON", "tag");
                    Intrinsics.checkNotNullParameter(Intrinsics.stringPlus("adConfig==", string), "msg");
                    // A missing intel value makes Gson return null, so the check below throws and
                    // the catch reports Ad-Error-2.
                    Object fromJson = new Gson().fromJson(string, new AdBeanListType().getType());
                    Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(lightAdInfoData, object : TypeToken<List<LightAdBean>>() {}.type)");
                    // The list and its time are stored before onSuccess runs, so the callback sees
                    // the new configuration.
                    adManager.saveAdConfigs((List) fromJson);
                    long currentTimeMillis = System.currentTimeMillis();
                    AdPrefs.store.encode("lightning_ad_config_time", currentTimeMillis);
                    unitCallback.invoke();
                    AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
                    Application context = LightApplication.getContext();
                    Intrinsics.checkNotNullParameter(context, "context");
                    AnalyticsTracker.sendEvent(analyticsTracker, context, "config_ads", null, null, 12);
                    return;
                }
                // The failure callback runs before the error report is launched.
                unitCallback2.invoke();
                String stringPlus = Intrinsics.stringPlus("Ad-Error-1:", integer);
                Intrinsics.checkNotNullParameter(stringPlus, "lightErrorStr");
                try {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(stringPlus, null));
                } catch (Exception unused) {
                }
            } catch (Exception e) {
                // Malformed text ends here, and so does an exception from onSuccess or the
                // analytics call, in which case both callbacks have run for one response.
                e.printStackTrace();
                unitCallback2.invoke();
                String stringPlus2 = Intrinsics.stringPlus("Ad-Error-2:", e.getMessage());
                Intrinsics.checkNotNullParameter(stringPlus2, "lightErrorStr");
                try {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(stringPlus2, null));
                } catch (Exception unused3) {
                }
            }
        }
    }
}
