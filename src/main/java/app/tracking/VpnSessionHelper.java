/*
 * Builds request headers and parameters for the API and keeps the auth session fresh. buildHeaders
 * calls ensureSession first, then adds the app version name and code, and adds the Authorization
 * value when VpnState2 holds a session. ensureSession uses sessionPending as a gate so a new token
 * fetch starts only when the gate is open. Each fetch callback reopens the gate on success or
 * failure.
 */
package app.tracking;

import android.content.Context;

import app.ads.TokenCallback;
import app.net.AdManager;

import com.valtavo.lightning.LightApplication;

import app.model.TokenResponse;

import prefs.ProxyPrefs;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;

public class VpnSessionHelper {
    /**
     * true means the gate is open and ensureSession may start a check; it is false while a token
     * fetch awaits its callback.
     */
    public static boolean sessionPending = true;

    public static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        try {
            ensureSession();
            Context context = LightApplication.getContext();
            headers.put("versionName", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            Context appContext = LightApplication.getContext();
            headers.put("versionCode", "" + appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode);
            TokenResponse.Session session = VpnState2.authSession;
            if (session != null) {
                headers.put("Authorization", session.getAuthorization());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    public static void ensureSession() {
        if (sessionPending) {
            sessionPending = false;
            if (VpnState2.authSession == null) {
                AdManager.Companion.getInstance(LightApplication.getContext()).fetchToken(new TokenCallback() {
                    @Override
                    public void onTokenFailed() {
                        sessionPending = true;
                    }

                    @Override
                    public void onTokenReady() {
                        sessionPending = true;
                    }
                });
            } else if (Calendar.getInstance().getTimeInMillis() - 120000 + ProxyPrefs.getDiffTime() > VpnState2.authSession.getExpiresAt()) {
                AdManager.Companion.getInstance(LightApplication.getContext()).fetchToken(new TokenCallback() {
                    @Override
                    public void onTokenFailed() {
                        sessionPending = true;
                    }

                    @Override
                    public void onTokenReady() {
                        sessionPending = true;
                    }
                });
            } else {
                // The session is still valid, so no fetch starts and the gate reopens at once.
                sessionPending = true;
            }
        }
    }

    public static HashMap buildParams() throws NoSuchAlgorithmException {
        // The timestamp is the local time in milliseconds shifted by the stored difference from
        // ProxyPrefs.
        String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis() + ProxyPrefs.getDiffTime());
        HashMap params = new HashMap();
        params.put("appId", ServerConfig.APP_ID);
        params.put("packageName", LightApplication.getContext().getPackageName());
        params.put("deviceId", ImageLoadUtils.getDeviceId(LightApplication.getContext()));
        params.put("timeStamp", timeStamp);
        return params;
    }
}
