/*
 * Holds the MMKV store for app configuration, opened under its own ID.
 */
package prefs

import com.tencent.mmkv.MMKV

/**
 * 应用配置存储。
 */
object ConfigPrefs {
    @JvmField
    val store: MMKV = MMKV.mmkvWithID("lightning_app_config")
}
