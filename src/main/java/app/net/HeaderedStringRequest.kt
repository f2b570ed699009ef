/*
 * A GET request used by AdManager.pickInitialServer; its headers are rebuilt by
 * VpnSessionHelper.buildHeaders each time Volley asks for them.
 */
package app.net

import app.tracking.VpnSessionHelper
import com.android.volley.Request
import com.android.volley.Response

class HeaderedStringRequest(
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringNetRequest(
    Request.Method.GET,
    url,
    listener,
    errorListener
) {
    override fun getHeaders(): MutableMap<String, String> = VpnSessionHelper.buildHeaders()
}
