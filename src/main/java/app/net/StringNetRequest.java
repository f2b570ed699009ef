/*
 * Volley request that delivers the undecoded response text as a String. parseNetworkResponse tries
 * ImageLoadUtils.decryptBase64 on the text, reads a status code with fastjson from the first known
 * key present, and maps it to success or a VolleyError in the same way as JsonNetRequest. Unlike
 * JsonNetRequest, it ignores a failure to read the code. cancel() and deliverResponse share a
 * lock, so a cancelled request drops its listener.
 */
package app.net;

import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import app.model.LightErrorCode;
import app.tracking.ImageLoadUtils;
import kotlin.jvm.internal.Intrinsics;

public class StringNetRequest extends Request {

    /**
     * Guards listener between cancel() and deliverResponse, which can run on different threads.
     */
    public final Object lock = new Object();

    public StringNetRequest(int i, String str, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(i, str, errorListener);
        this.listener = listener;
        // Same policy as JsonNetRequest: a 10000 ms first timeout and 2 retries, doubling to 20000
        // and then 40000 ms.
        setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
    }

    public Response.Listener<String> listener;

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            // With the listener cleared, later deliveries do nothing.
            listener = null;
        }
    }

    @Override
    public void deliverResponse(Object o) {
        String s = (String) o;
        Response.Listener<String> listener;
        synchronized (lock) {
            // The listener is copied under the lock and called outside it, so listener code runs
            // without holding the lock.
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(s);
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        String response;
        try {
            // With no charset in the headers, Volley's parseCharset falls back to ISO-8859-1, and
            // an unsupported charset name falls back to the platform default below.
            response = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            response = new String(networkResponse.data);
        }
        int i = -1;
        String decoded;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("  parseNetworkResponse url:");
            sb.append(getUrl());
            Intrinsics.checkNotNullParameter("Lightning_Parse_Net", "tag");
            Intrinsics.checkNotNullParameter(sb.toString(), "msg");
            StringBuilder sb2 = new StringBuilder();
            sb2.append("  parseNetworkResponse before:");
            sb2.append(response);
            Intrinsics.checkNotNullParameter("Lightning_Parse_Net", "tag");
            Intrinsics.checkNotNullParameter(sb2.toString(), "msg");
            // If anything in this block throws, decoded falls back to the raw text.
            decoded = ImageLoadUtils.decryptBase64(response);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("  parseNetworkResponse after:");
            sb3.append(decoded);
            Intrinsics.checkNotNullParameter("Lightning_Parse_Net", "tag");
            Intrinsics.checkNotNullParameter(sb3.toString(), "msg");
        } catch (Exception e) {
            decoded = response;
        }
        JSONObject parseObject;
        try {
            // A body that fastjson cannot parse fails the request with a VolleyError wrapping the
            // exception.
            parseObject = JSON.parseObject(decoded);
        } catch (Exception e4) {
            return Response.error(new VolleyError((Throwable) e4));
        }
        try {
            // The first present key wins, in this order. A null or non-integer value throws, the
            // exception is ignored, and i stays at -1.
            if (parseObject.containsKey("state")) {
                i = parseObject.getInteger("state").intValue();
            } else if (parseObject.containsKey("state")) {
                i = parseObject.getInteger("state").intValue();
            } else if (parseObject.containsKey("returnStatus")) {
                i = parseObject.getInteger("returnStatus").intValue();
            } else if (parseObject.containsKey("ment")) {
                i = parseObject.getInteger("ment").intValue();
            } else if (parseObject.containsKey("condition")) {
                i = parseObject.getInteger("condition").intValue();
            } else if (parseObject.containsKey("turnBack")) {
                i = parseObject.getInteger("turnBack").intValue();
            } else if (parseObject.containsKey("lightning_feed")) {
                i = parseObject.getInteger("lightning_feed").intValue();
            } else if (parseObject.containsKey("ment")) {
                i = parseObject.getInteger("ment").intValue();
            } else if (parseObject.containsKey("condition")) {
                i = parseObject.getInteger("condition").intValue();
            }
        } catch (Exception e2) {
        }
        // The undecoded body is delivered on success.
        if (200 == i) {
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
        }
        // Like 200, an expired code is delivered as success with the raw body.
        if (i == LightErrorCode.LightExpired.getErrorCode()) {
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } else if (i == LightErrorCode.LightInvalid.getErrorCode()) {
            LightErrorCode lightErrorCode = LightErrorCode.LightInvalid;
            // Failure codes reach the error listener as a VolleyError whose message is the code in
            // decimal.
            return Response.error(new VolleyError("" + lightErrorCode.getErrorCode()));
        } else if (i == LightErrorCode.LightDataFailure.getErrorCode()) {
            LightErrorCode lightErrorCode2 = LightErrorCode.LightDataFailure;
            return Response.error(new VolleyError("" + lightErrorCode2.getErrorCode()));
        } else if (i == LightErrorCode.LightSignFailure.getErrorCode()) {
            LightErrorCode lightErrorCode3 = LightErrorCode.LightSignFailure;
            return Response.error(new VolleyError("" + lightErrorCode3.getErrorCode()));
        } else if (i == LightErrorCode.LightTimeFailure.getErrorCode()) {
            LightErrorCode lightErrorCode4 = LightErrorCode.LightTimeFailure;
            return Response.error(new VolleyError("" + lightErrorCode4.getErrorCode()));
        } else if (i == LightErrorCode.LightCrash.getErrorCode()) {
            // LightCrash ends the app's process instead of delivering anything.
            Process.killProcess(Process.myPid());
            System.exit(0);
            LightErrorCode lightErrorCode5 = LightErrorCode.LightCrash;
            return Response.error(new VolleyError("" + lightErrorCode5.getErrorCode()));
        } else {
            // Codes not listed above are delivered as success with the raw body; a body with no
            // readable status arrives here with i at -1 unless -1 is one of those codes.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
        }
    }

}
