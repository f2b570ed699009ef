/*
 * Stores proxy values. diffTime is read as a Long, is 0 when never stored, and is exposed
 * statically.
 */
package prefs

import com.tencent.mmkv.MMKV

/**
 * 代理相关存储。
 */
object ProxyPrefs {
    @JvmField
    val store: MMKV = MMKV.mmkvWithID("lightning_app_proxy")

    @JvmStatic
    val diffTime: Long
        get() = store.decodeLong(KEY_DIFF_TIME, 0L)

    private const val KEY_DIFF_TIME = "lightning_diff_time"
}
