/*
 * Groups stateless helpers: AES decryption of Base64 text with a key from ServerConfig, MD5-based
 * device identifiers, country lookup, transfer-speed formatting, a rounded icon load through Glide
 * and a connectivity check. decryptBase64 decodes the text and passes the bytes to decryptAes,
 * turning any exception into the text "NULL" so callers always get a string. getDeviceId relies on
 * md5Half in the same way. No state is kept between calls.
 */
package app.tracking

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.valtavo.lightning.LightApplication
import com.valtavo.lightning.R

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.math.abs

import okhttp3.internal.and

object ImageLoadUtils {
// ==================== Encryption / Decryption ====================
/** MD5 hex digest of the string, characters 8 until 24 (16 hex characters). */
fun md5Half(input: String): String {
    val md = MessageDigest.getInstance("MD5")
    val bytes = md.digest(input.toByteArray(Charsets.UTF_8))
    // bytesToHex
    val sb = StringBuilder()
    for (b in bytes) {
        // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "ff" rather
        // than a signed value.
        val hex = (b and 0xFF).toString(16)
        if (hex.length < 2) sb.append('0')
        sb.append(hex)
    }
    val hex = sb.toString()
    // Zero padding gives every byte exactly two characters, so the 32-character digest is always
    // long enough, and indexes 8 to 24 cover digest bytes 4 through 11.
    return hex.substring(8, 24)
}

/**
 * Base64 decode → AES/CBC/PKCS5Padding decrypt → UTF-8 string.
 * @param base64EncodedStr Base64 encoded string
 * @return Decrypted string, or "NULL" on failure.
 */
@JvmStatic
fun decryptBase64(base64EncodedStr: String?): String {
    if (base64EncodedStr == null) return "NULL"
    return try {
        val encryptedBytes = Base64.decode(
            base64EncodedStr.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT
        )
        // API_KEY must be exactly 16 bytes (AES-128)
        val keyBytes = ServerConfig.API_KEY.toByteArray(StandardCharsets.UTF_8)
        // decryptAes throws on a wrong key length or a failed decryption, and the catch below maps
        // both cases to "NULL".
        val decrypted = decryptAes("light", encryptedBytes, keyBytes)
        if (decrypted != null) String(decrypted, StandardCharsets.UTF_8) else "NULL"
    } catch (e: Exception) {
        e.printStackTrace()
        "NULL"
    }
}

/**
 * AES/CBC/PKCS5Padding decryption.
 * The key must be 16 bytes (128-bit) or the method will throw RuntimeException.
 * @param source   unused label
 * @param sourceBytes byte array of encrypted data
 * @param keyBytes  AES key (16 bytes), also used as the IV
 */
fun decryptAes(source: String, sourceBytes: ByteArray, keyBytes: ByteArray): ByteArray {
    // Checked outside the try, so a wrong key length surfaces with its own message rather than as
    // "decrypt fail!".
    if (keyBytes.size != 16) {
        throw RuntimeException("Invalid AES key length (must be 16 bytes)")
    }
    return try {
        val sKeySpec = SecretKeySpec(keyBytes, "AES")
        val spec = SecretKeySpec(sKeySpec.encoded, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The key bytes double as the IV
        val iv = IvParameterSpec(keyBytes)
        cipher.init(Cipher.DECRYPT_MODE, spec, iv)
        // doFinal removes the PKCS5 padding. A wrong key or corrupted input typically fails here
        // with a padding exception, which is wrapped and rethrown.
        cipher.doFinal(sourceBytes)
    } catch (e: Exception) {
        e.printStackTrace()
        throw RuntimeException("decrypt fail!", e)
    }
}

/** abs(input.hashCode()) */
fun positiveHash(input: String): Int {
    // Int.MIN_VALUE has no positive counterpart, so abs returns it unchanged for a string with
    // that hash.
    return abs(input.hashCode())
}

// ==================== Utilities ====================

@SuppressLint("HardwareIds")
@JvmStatic
fun getDeviceId(context: Context): String {
    val androidId = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ANDROID_ID
    )
    // A null ANDROID_ID is interpolated as the text "null", so building the string never throws.
    // If hashing fails, the raw concatenation is returned instead of 16 hex characters.
    var hardwareInfo = "$androidId${Build.SERIAL}${Build.TIME}"
    try {
        hardwareInfo = md5Half(hardwareInfo)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return hardwareInfo
}

@JvmStatic
fun getCountryCode(context: Context?, ip: String): String {
    if (context == null) return "NULL"
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    var country = tm.networkCountryIso
    // A null, empty or whitespace-only network ISO counts as missing, and the country from the
    // configured locale is used instead.
    if (country == null || country.isBlank()) {
        country = context.resources.configuration.locale.country
    }
    return country
}


fun formatSpeed(bps: Long, unit: String): Array<String> {
    return try {
        if (bps == 0L) {
            return arrayOf("0", " B/s")
        }
        when {
            // Thresholds use binary units. For example, 5,242,880 bps gives "5.0" MB/s, and
            // 157,286,400 gives 150, which is above 100 and so prints as "150". Exactly 1024 fails
            // the > test and shows as "1024" B/s. Decimal separators follow the default locale.
            bps >= 1024 * 1024 * 1024 -> {
                arrayOf(String.format("%.1f", bps.toFloat() / (1024 * 1024 * 1024)), "GB/s")
            }
            bps >= 1024 * 1024 -> {
                val value = bps.toFloat() / (1024 * 1024)
                if (value > 100f)
                    arrayOf(String.format("%.0f", value), "MB/s")
                else
                    arrayOf(String.format("%.1f", value), "MB/s")
            }
            bps > 1024 -> {
                val value = bps.toFloat() / 1024
                if (value > 100f)
                    arrayOf(String.format("%.0f", value), "KB/s")
                else
                    arrayOf(String.format("%.1f", value), "KB/s")
            }
            else -> {
                arrayOf(String.format("%d", bps), "B/s")
            }
        }
    } catch (e: Exception) {
        arrayOf("0", " B/s")
    }
}

fun loadAppVersionImage(imageView: ImageView, url: String?) {
    // Uses the application context, so Glide ties the request to the application lifecycle rather
    // than to the view's screen. The view always receives the bundled icon with the rounded
    // transform.
    Glide.with(LightApplication.instance)
        .load(R.mipmap.icon_servericon)
        .transform(
            RoundedBitmapTransform(LightApplication.instance, 12, 0, 0,
                LightApplication.instance.resources.getColor(R.color.color_E1EDFF), 5)
        )
        .into(imageView)
}

@JvmStatic
fun isNetworkConnected(context: Context, url: String?): Boolean {
    var isConnected: Boolean
    var wifiConnected = false
    var gprsConnected = false
    try {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Scans every network rather than only the active one, so any connected Wi-Fi or mobile
        // network returns true. Type names are compared ignoring case, and other network types are
        // never counted.
        for (networkInfo in connMgr.allNetworkInfo) {
            if (networkInfo.typeName.equals("WIFI", true)
                && networkInfo.isConnected) {
                wifiConnected = true
            }
            if (networkInfo.typeName.equals("MOBILE", true)
                && networkInfo.isConnected) {
                gprsConnected = true
            }
        }
    } catch (e: Exception) {
        // any failure counts as not connected
        wifiConnected = false
        gprsConnected = false
    }
    isConnected = wifiConnected || gprsConnected
    return isConnected
}
}
