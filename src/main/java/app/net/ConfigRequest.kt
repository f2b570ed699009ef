/*
 * A GET request whose response goes to a ConfigResponseListener; its headers are rebuilt by
 * VpnSessionHelper.buildHeaders for each request.
 */
package app.net

import app.tracking.VpnSessionHelper
import com.android.volley.Request
import com.android.volley.Response

class ConfigRequest(
    url: String,
    listener: ConfigResponseListener,
    errorListener: Response.ErrorListener
) : StringNetRequest(
    Request.Method.GET,
    url,
    listener,
    errorListener
) {
    override fun getHeaders(): MutableMap<String, String> = VpnSessionHelper.buildHeaders()
}
