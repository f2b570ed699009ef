/*
 * Turns the token response into a session. ImageLoadUtils decrypts the Base64 body and Gson parses
 * it into TokenResponse. On code 200 the data is stored in VpnState2.authSession before
 * onTokenReady fires. Any other code reports Token-Error-1 with that code. An exception while
 * decoding or parsing reports Token-Error-2 with its message. Both failure paths call
 * onTokenFailed before reporting.
 */
package app.net

import app.ads.TokenCallback
import app.model.TokenResponse
import app.tracking.ErrorTrackingJob
import app.tracking.ImageLoadUtils
import app.tracking.VpnState2
import com.android.volley.Response
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TokenResponseListener(
    private val callback: TokenCallback?
) : Response.Listener<String> {

    override fun onResponse(response: String) {
        "response:$response".d()
        try {
            val result = ImageLoadUtils.decryptBase64(response)
            " decode:$result".d()
            val tokenResult = Gson().fromJson(result, TokenResponse::class.java)
            if (200 == tokenResult.code) {
                // The session is stored before the callback fires, so onTokenReady handlers can
                // already read VpnState2.authSession.
                VpnState2.authSession = tokenResult.data
                "time:${tokenResult.data!!.time}".d()
                "token:${tokenResult.data!!.token}".d()
                callback?.onTokenReady()
            }else{
                callback?.onTokenFailed()
                val lightErrorStr = "Token-Error-1:${tokenResult.code}"
                try {
                    GlobalScope.launch(Dispatchers.IO) { ErrorTrackingJob.report(lightErrorStr) }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
            // A 200 response with null data throws at the log lines after the assignment, so it
            // ends here with authSession already set to null.
            callback?.onTokenFailed()
            val lightErrorStr = "Token-Error-2:${e.message}"
            try {
                GlobalScope.launch(Dispatchers.IO) { ErrorTrackingJob.report(lightErrorStr) }
            } catch (e: Exception) {
            }
        }
    }

}
