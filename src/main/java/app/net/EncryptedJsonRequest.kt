/*
 * Sends a POST whose body is the session parameters serialized to JSON, encrypted with AES-CBC
 * under the configured API key and Base64-encoded. When a response arrives, it compares the
 * server's Date header with the device clock. Volley calls getBody when the request goes out and
 * parseNetworkResponse before it passes the string to TokenResponseListener. A clock skew of more
 * than one minute is saved in ProxyPrefs.
 */
package app.net

import android.util.Base64
import com.alibaba.fastjson.JSON
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import app.tracking.ServerConfig
import app.tracking.VpnSessionHelper
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import prefs.ProxyPrefs

class EncryptedJsonRequest(
    url: String?,
    listener: TokenResponseListener,
    errorListener: TokenErrorListener
) : StringRequest(Method.POST, url, listener, errorListener) {

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getPostBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        // If building or serializing the parameters throws, the empty string is still encrypted,
        // so the request goes out with a one-block padded body instead of failing.
        var plainText = ""
        try {
            plainText = JSON.toJSONString(VpnSessionHelper.buildParams())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val key = ServerConfig.API_KEY
        val contentBytes = plainText.toByteArray(Charset.forName("UTF-8"))
        val keyBytes = key.toByteArray(Charset.forName("UTF-8"))
        // AES-128 needs exactly 16 key bytes, and the key is UTF-8 encoded, so a non-ASCII
        // character counts as several bytes toward that length.
        if (keyBytes.size != 16) throw RuntimeException("Invalid AES key length (must be 16 bytes)")
        var encryptedBytes: ByteArray
        encryptedBytes = try {
            val spec = SecretKeySpec(SecretKeySpec(keyBytes, "AES").getEncoded(), "AES")
            val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // The same 16 key bytes also serve as the IV, so the receiver must derive both from
            // the API key to decrypt.
            c.init(Cipher.ENCRYPT_MODE, spec, IvParameterSpec(keyBytes))
            c.doFinal(contentBytes)
        } catch (e: Exception) {
            e.printStackTrace()
            throw RuntimeException("encrypt fail!", e)
        }

        // NO_WRAP keeps the Base64 text on one line, so the body is ASCII text with no newlines
        // rather than raw ciphertext.
        val bodyString = Base64.encode(encryptedBytes, Base64.NO_WRAP)
            .toString(Charsets.UTF_8)
        "body:$bodyString".d()
        return bodyString.toByteArray(Charsets.UTF_8)
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val map = super.getHeaders()
        return map
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
        if (response != null) {
            val date = response.headers?.get("Date")
            "date:$date".d()
            // Matches the HTTP Date header form, with day and month names and a zone, and
            // Locale.US keeps those names in English whatever the device locale.
            val format = SimpleDateFormat("EEE',' dd' 'MMM' 'yyyy HH':'mm':'ss zzz", Locale.US)
            val currentTime = Calendar.getInstance().timeInMillis
            var remoteDate: Date? = null
            try {
                if (date != null) remoteDate = format.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (remoteDate != null) {
                val time = remoteDate.time
                //大于1分钟
                val diff = time - currentTime
                if (abs(diff) > (1000 * 60)) {
                    // Smaller skews are never written, so a value stored earlier stays until a
                    // later skew above one minute replaces it.
                    ProxyPrefs.store.encode("lightning_diff_time", diff)
                }
            }
        }
        return super.parseNetworkResponse(response)
    }
}
