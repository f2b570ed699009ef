/*
 * Volley request that sends an optional JSON body and turns the reply into an org.json JSONObject.
 * parseNetworkResponse decodes the bytes and passes them through ImageLoadUtils.decryptBase64. It
 * then reads a status code with fastjson from the first known key present and maps that code to a
 * success or a VolleyError. Codes not named as failures are delivered as success, and so are
 * bodies with no status key unless -1 is one of the named codes.
 */
package app.net;

import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.LightErrorCode;
import app.tracking.ImageLoadUtils;
import kotlin.jvm.internal.Intrinsics;

public class JsonNetRequest extends JsonRequest<JSONObject> {
    public JsonNetRequest(int i, String str, JSONObject jSONObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body object sends no body; otherwise the object's toString() text is the request
        // body.
        super(i, str, jSONObject == null ? null : jSONObject.toString(), listener, errorListener);
        // Each attempt first times out after 10000 ms, with 2 retries; Volley adds timeout times
        // multiplier per retry, so 1.0 doubles it to 20000 ms and then 40000 ms.
        setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        String str;
        try {
            // The charset comes from the Content-Type header, with UTF-8 when none is given.
            str = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
        } catch (UnsupportedEncodingException e7) {
            return Response.error(new ParseError((Throwable) e7));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("  parseNetworkResponse url:");
        sb.append(getUrl());
        Intrinsics.checkNotNullParameter("Lightning_Parse_Net", "tag");
        Intrinsics.checkNotNullParameter(sb.toString(), "msg");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("  parseNetworkResponse before:");
        sb2.append(str);
        Intrinsics.checkNotNullParameter("Lightning_Parse_Net", "tag");
        Intrinsics.checkNotNullParameter(sb2.toString(), "msg");
        try {
            // If decoding throws, str keeps the undecoded text and parsing goes on with it.
            str = ImageLoadUtils.decryptBase64(str);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("  parseNetworkResponse after:");
            sb3.append(str);
            Intrinsics.checkNotNullParameter("Lightning_Parse_Net", "tag");
            Intrinsics.checkNotNullParameter(sb3.toString(), "msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 stays when no listed key is present and then runs through the same code checks as any
        // other value.
        int i = -1;
        try {
            com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(str);
            // Keys are tried in this order and the first present one wins, so a body with both
            // "state" and "turnBack" uses "state". A null or non-integer value, or a body fastjson
            // cannot read as an object, throws and returns a VolleyError.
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
        } catch (Exception e5) {
            return Response.error(new VolleyError((Throwable) e5));
        }
        try {
            if (200 == i) {
                // The decoded text is parsed again with org.json, so a body fastjson accepted but
                // org.json rejects becomes a ParseError.
                return Response.success(new JSONObject(str), HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
            if (i == LightErrorCode.LightExpired.getErrorCode()) {
                return Response.success(new JSONObject(str), HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else if (i == LightErrorCode.LightInvalid.getErrorCode()) {
                LightErrorCode lightErrorCode = LightErrorCode.LightInvalid;
                // The error message is the code as a decimal string, which error listeners read
                // through getMessage().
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
            } else if (i != LightErrorCode.LightCrash.getErrorCode()) {
                // Any code not listed above is delivered as success with the decoded body.
                return Response.success(new JSONObject(str), HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                // A LightCrash code ends the app's process instead of returning a result.
                Process.killProcess(Process.myPid());
                System.exit(0);
                LightErrorCode lightErrorCode5 = LightErrorCode.LightCrash;
                return Response.error(new VolleyError("" + lightErrorCode5.getErrorCode()));
            }
        } catch (JSONException e4) {
            return Response.error(new ParseError((Throwable) e4));
        }
    }
}
