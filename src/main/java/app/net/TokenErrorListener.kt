/*
 * Handles a failed token request by telling the callback first, then reporting the Volley message,
 * tagged Token-Error-3, from an IO coroutine.
 */
package app.net

import app.ads.TokenCallback
import app.tracking.ErrorTrackingJob
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TokenErrorListener(
    private val callback: TokenCallback?
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        "error:${error?.message}".e()
        callback?.onTokenFailed()
        val lightErrorStr = "Token-Error-3:${error?.message}"
        try {
            // The report runs in GlobalScope, so it is not tied to any caller's lifecycle and
            // continues after this listener returns.
            GlobalScope.launch(Dispatchers.IO) { ErrorTrackingJob.report(lightErrorStr) }
        } catch (e: Exception) {
        }
    }
}
