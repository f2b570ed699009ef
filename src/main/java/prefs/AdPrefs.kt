/*
 * Keeps per-slot ad settings and daily show and click counters in one MMKV store. Each key is a
 * fixed prefix followed by the slot number.
 */
package prefs

import com.tencent.mmkv.MMKV

/**
 * 广告展示/点击计数与配置。
 */
object AdPrefs {
    @JvmField
    val store: MMKV = MMKV.mmkvWithID("lightning_app_ad")

    fun getAdId(pos: Int): String = store.decodeString("Light_Ad_Id_Pre$pos", "")

    /**
     * When a slot has no stored value, the limits fall back to 10 shows and 5 clicks.
     */
    fun getAdShowLimit(pos: Int): Int = store.decodeInt("Light_Ad_Show_Pre$pos", 10)

    fun getAdClickLimit(pos: Int): Int = store.decodeInt("Light_Ad_Click_Pre$pos", 5)

    fun getAdShowDaily(pos: Int): Int = store.decodeInt("Light_Ad_Show_Daily_Pre$pos", 0)

    fun getAdClickDaily(pos: Int): Int = store.decodeInt("Light_Ad_Click_Daily_Pre$pos", 0)

    fun setAdShowDate(pos: Int, value: String?) {
        store.encode("lightning_show_ad_daily_$pos", value)
    }

    fun setAdShowDaily(pos: Int, value: Int) {
        store.encode("Light_Ad_Show_Daily_Pre$pos", value)
    }

    fun setAdClickDaily(pos: Int, value: Int) {
        store.encode("Light_Ad_Click_Daily_Pre$pos", value)
    }

    /**
     * 某槽位当日展示计数 +1。
     */
    fun addAdShowCount(pos: Int) {
        // This reads the stored counter and then writes it back. A slot with no entry reads 0, so
        // its first call stores 1 under Light_Ad_Show_Daily_Pre followed by the slot number.
        val count = getAdShowDaily(pos) + 1
        setAdShowDaily(pos, count)
        val msg = "" + " addAdShowCountByDay pos==>>>" + pos + " count==" + count
    }

    /**
     * 某槽位当日点击计数 +1。
     */
    fun addAdClickCount(pos: Int) {
        val count = getAdClickDaily(pos) + 1
        setAdClickDaily(pos, count)
        val msg = "" + " addAdClickCountByDay pos==>>>" + pos + " count==" + count
    }
}
