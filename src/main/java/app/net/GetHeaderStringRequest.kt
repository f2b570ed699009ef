/*
 * Issues a GET whose headers come entirely from VpnSessionHelper.buildHeaders(), so no headers
 * from the base request are sent.
 */
package app.net

import app.tracking.VpnSessionHelper
import com.android.volley.Response

class GetHeaderStringRequest(
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringNetRequest(Method.GET, url, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        return VpnSessionHelper.buildHeaders()
    }

}
