/*
 * Handles the server reply to a connection-file request: the body goes through
 * ImageLoadUtils.decryptBase64, is parsed as JSON, and its "turnBack" value picks one of three
 * paths. A busy code reports BUSYERROR. A "200" stores the connection details in the
 * ConnectionPrefs MMKV store and reports SUCCESS when the network is up. Anything else reports
 * JSONERROR. Each path calls ServiceCallback.onResult only while isReady() is false, and failures
 * can also launch an ErrorTrackingJob on the IO dispatcher tagged "Server-Error-N".
 */
package app.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.tencent.mmkv.MMKV;

import app.ads.ServiceCallback;
import app.tracking.ErrorTrackingJob;
import app.tracking.ImageLoadUtils;
import app.model.LightErrorCode;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import prefs.ConnectionPrefs;
import kotlin.jvm.internal.Intrinsics;

public final class ConnFileResponseListener implements Response.Listener {
    public final Context context;
    /**
     * Receives at most one onResult call per response; its isReady() gates every report below.
     */
    public final ServiceCallback connStatus;
    public ConnFileResponseListener(ServiceCallback serviceCallback, Context context) {
        this.connStatus = serviceCallback;
        this.context = context;
    }
    @Override
    public void onResponse(Object obj) {
        ServiceCallback serviceCallback = this.connStatus;
        Context context = this.context;
        String str = (String) obj;
        // JSONERROR is the default failure code, reused for the unknown-code, network-down and
        // exception cases.
        ServiceCallback.ServiceErrorCode serviceErrorCode = ServiceCallback.ServiceErrorCode.JSONERROR;
        Intrinsics.checkNotNullParameter(serviceCallback, "$fileStatusConn");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter("lightning_file", "key");
        MMKV mMKV = ConnectionPrefs.store;
        // The stored "lightning_file" entry is removed before parsing, so after any outcome that key is
        // empty.
        mMKV.removeValueForKey("lightning_file");
        String decryptBase64 = ImageLoadUtils.decryptBase64(str);
        Intrinsics.checkNotNullExpressionValue(str, "response");
        Intrinsics.checkNotNullParameter("Lightning_Conn_File", "tag");
        Intrinsics.checkNotNullParameter(str, "msg");
        String str2 = "decode:" + decryptBase64;
        Intrinsics.checkNotNullParameter("Lightning_Conn_File", "tag");
        Intrinsics.checkNotNullParameter(str2, "msg");
        JSONObject parseObject = null;
        try {
            // A parse failure, or any exception thrown here, is swallowed and leaves parseObject
            // null.
            parseObject = JSON.parseObject(decryptBase64);
        } catch (Exception e) {
        }
        // A body that is no JSON object has no "turnBack" and ends as a JSON error below.
        String string = parseObject == null ? null : parseObject.getString("turnBack");
        // The comparison ignores case and is null-safe, so a missing "turnBack" matches neither
        // this branch nor the "200" one.
        if (StringsKt.equals(String.valueOf(LightErrorCode.LightServerBusy.getErrorCode()), string, true)) {
            if (!serviceCallback.isReady()) {
                serviceCallback.onResult(null, null, ServiceCallback.ServiceErrorCode.BUSYERROR);
            }
            // The busy report is tracked even when the callback was already ready, unlike the
            // network-down and unknown-code paths.
            String errorStr = "Server-Error-1:" + decryptBase64;
            Intrinsics.checkNotNullParameter(errorStr, "lightErrorStr");
            try {
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(errorStr, null));
            } catch (Exception e) {
            }
        } else if (StringsKt.equals("200", string, true)) {
            String errorStr2;
            try {
                // parseObject is non-null here because "turnBack" was read from it; a missing or
                // malformed "detail" throws into the outer catch, which reports JSONERROR and
                // tracks Server-Error-3.
                JSONObject parseObject2 = JSON.parseObject(parseObject.getString("detail"));
                int intValue = parseObject2.getIntValue("protocol");
                String string2 = parseObject2.getString("punterWord");
                // Client info and protocol are written before the optional fields, so they stay
                // stored even if the server-id or IP step fails.
                mMKV.encode("lightning_file", string2);
                mMKV.encode("lightning_proxy_type", intValue);
                try {
                    String string3 = parseObject2.getString("serverId");
                    // A null serverId throws here, and the inner catch then skips both the id and
                    // the IP, leaving those keys unwritten.
                    Intrinsics.checkNotNullExpressionValue(string3, "lightningServerId");
                    Intrinsics.checkNotNullParameter(string3, "id");
                    mMKV.encode("lightning_server_id", string3);
                    Intrinsics.checkNotNullExpressionValue(string2, "lightningClientInfo");
                    // Start is 7 past the first "remote" and end is 7 before the first "dev"; e.g.
                    // "remote" at 10 and "dev" at 40 gives characters 17 to 32. A missing "dev" or
                    // an end before the start throws, the inner catch swallows it, and no IP is
                    // written.
                    String substring = string2.substring(StringsKt.indexOf(string2, "remote", 0, false) + 7, StringsKt.indexOf(string2, "dev", 0, false) - 7);
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    mMKV.encode("lightning_server_ip", substring);
                } catch (Exception e2) {
                }
                // Only a connected network yields SUCCESS; otherwise the fetched details stay
                // stored, but the callback gets JSONERROR.
                if (ImageLoadUtils.isNetworkConnected(context, "light")) {
                    Intrinsics.checkNotNullExpressionValue(string2, "lightningClientInfo");
                    Intrinsics.checkNotNullParameter("Lightning_Conn_File", "tag");
                    Intrinsics.checkNotNullParameter(string2, "msg");
                    if (!serviceCallback.isReady()) {
                        serviceCallback.onResult(intValue, string2, ServiceCallback.ServiceErrorCode.SUCCESS);
                    }
                    return;
                }
                // A callback that is already ready ends the call here, with no tracking.
                if (serviceCallback.isReady()) {
                    return;
                }
                serviceCallback.onResult(null, null, serviceErrorCode);
                errorStr2 = "Server-Error-2:" + decryptBase64;
                Intrinsics.checkNotNullParameter(errorStr2, "lightErrorStr");
            } catch (Exception e4) {
                // Any exception in the try lands here, including a NullPointerException from the
                // null checks.
                e4.printStackTrace();
                if (!serviceCallback.isReady()) {
                    serviceCallback.onResult(null, null, serviceErrorCode);
                }
                String errorStr3 = "Server-Error-3";
                Intrinsics.checkNotNullParameter(errorStr3, "lightErrorStr");
                try {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(errorStr3, null));
                    return;
                } catch (Exception e5) {
                    return;
                }
            }
            // Reached only from the network-down path, after JSONERROR was reported.
            try {
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(errorStr2, null));
            } catch (Exception e6) {
            }
        } else if (!serviceCallback.isReady()) {
            serviceCallback.onResult(null, null, serviceErrorCode);
            String errorStr4 = "Server-Error-4:" + decryptBase64;
            Intrinsics.checkNotNullParameter(errorStr4, "lightErrorStr");
            try {
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(errorStr4, null));
            } catch (Exception e7) {
            }
        }
    }
}
