/*
 * Decrypts a Base64 response with ImageLoadUtils. When "condition" is 200, it parses the
 * "information" string into an ErrorInfo with Gson and passes it to the callback's onError. A
 * status other than 200 becomes "Geo-Error-1:<status>", and any exception, including a parse
 * failure, becomes "Geo-Error-2:<message>". Either is reported by an ErrorTrackingJob on the IO
 * dispatcher.
 */
package app.net

import app.ads.ErrorCallback
import app.model.ErrorInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.tracking.ErrorTrackingJob
import app.tracking.ImageLoadUtils
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.android.volley.Response

class LocalConfigResponseListener(private val callback: ErrorCallback) : Response.Listener<String> {

    override fun onResponse(response: String?) {
        var errorMessage: String? = null
        try {
            val decodedResponse = ImageLoadUtils.decryptBase64(response)
            response.orEmpty()
            "  decode:$decodedResponse"

            val jsonObject = JSON.parseObject(decodedResponse)
            // The status here is read from "condition", while ConfigResponseListener reads "ment".
            val ment = jsonObject.getInteger("condition")

            if (ment != null && 200 == ment) {
                val dataString = jsonObject.getString("information")
                val errorInfo: ErrorInfo = Gson().fromJson(dataString, ErrorInfo::class.java)
                // The callback is called only on the success path; on failure it is not called and
                // the error is only reported.
                callback.onError(errorInfo)
            } else {
                errorMessage = "Geo-Error-1:$ment"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorMessage = "Geo-Error-2:${e.message}"
        }

        errorMessage?.let {
            try {
                try {
                    GlobalScope.launch(
                        Dispatchers.IO,
                        block = ErrorTrackingJob(it, null)
                    )
                } catch (ignored: Exception) {
                }
            } catch (ignored: Exception) {
            }
        }
    }
}
