/*
 * Only opens the MMKV store set aside for VPN data, under its ID.
 */
package prefs

import com.tencent.mmkv.MMKV

/**
 * VPN 相关存储。
 */
object VpnPrefs {
    val store: MMKV = MMKV.mmkvWithID("lightning_app_vpn_unique")
}
