/*
 * Reads and writes the connection's server and node details as strings in a dedicated MMKV store.
 */
package prefs

import com.tencent.mmkv.MMKV

/**
 * 连接与节点。
 */
object ConnectionPrefs {
    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance = this
    @JvmField
    val store: MMKV = MMKV.mmkvWithID("lightning_app_connect")

    /**
     * A missing key comes back as the literal string "NULL", not null, so callers must test for
     * that text.
     */
    fun getServerId(): String? =
        store.decodeString(KEY_SERVER_ID, "NULL")

    val serverIp: String?
        get() = store.decodeString(KEY_SERVER_IP, "NULL")

    fun getId(): String? =
        store.decodeString(KEY_ID, "NULL")

    fun setId(id: String) { store.encode(KEY_ID, id) }

    fun setIp(value: String?) { store.encode(KEY_IP, value) }

    fun setCity(value: String?) { store.encode(KEY_CITY, value) }

    /**
     * Unlike the other getters, this one lets the caller override the fallback, which defaults to
     * "NULL".
     */
    fun getCity(defValue: String? = "NULL"): String? = store.decodeString(KEY_CITY, defValue)

    fun getImg(): String? = store.decodeString(KEY_IMG, "NULL")
    fun setImg(value: String?) { store.encode(KEY_IMG, value) }

    private const val KEY_SERVER_ID = "lightning_server_id"
    private const val KEY_SERVER_IP = "lightning_server_ip"
    private const val KEY_ID = "lightning_id"
    private const val KEY_IP = "lightning_ip"
    private const val KEY_CITY = "lightning_city"
    private const val KEY_IMG = "lightning_img"
}
