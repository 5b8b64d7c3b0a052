/*
 * getOaid answers at once, with code -2 and a null third argument; the companion holds an oaid
 * string that starts empty.
 */
package cn.elrero.gamesdk.base.msa

import android.content.Context

/**
 * Msa 设备标识（OAID）读取。厂商 Msa SDK 不在本工程中，读取结果为“手机厂商不支持Msa”（-2）。
 */
class MsaDeviceIdsHandler {

    fun getOaid(context: Context, callback: IMsaDeviceIdsCallback) {
        callback.onIdsRead(-2, "手机厂商不支持Msa", null)
    }

    companion object {
        @JvmField
        var oaid: String = ""

        @JvmStatic
        fun getOaid(): String = oaid
    }
}
