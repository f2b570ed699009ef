/*
 * Volley JSON POST request whose headers all come from VpnSessionHelper.buildHeaders, so every
 * request carries the session headers without the caller adding them.
 */
package app.tracking

import app.net.JsonNetRequest
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONObject

class AuthedJsonRequest(
    url: String,
    body: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonNetRequest(
    Request.Method.POST, url, body, listener, errorListener
) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String>? = VpnSessionHelper.buildHeaders()
}
