/*
 * Issues GET string requests whose headers are entirely the map from
 * VpnSessionHelper.buildHeaders(), replacing any the base request would add.
 */
package app.events

import app.net.StringNetRequest
import app.tracking.VpnSessionHelper
import com.android.volley.Response

class AuthenticatedStringRequest(
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringNetRequest(Method.GET, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> = VpnSessionHelper.buildHeaders()
}
