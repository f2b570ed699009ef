/*
 * Logs a string at debug or error level under the Lightning_Net tag.
 */
package app.net

import android.util.Log

fun String.d() {
    Log.d("Lightning_Net", this)
}

fun String.e() {
    Log.e("Lightning_Net", this)
}
