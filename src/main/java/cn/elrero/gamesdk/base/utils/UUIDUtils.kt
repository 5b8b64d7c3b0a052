/*
 * Returns a device id that is cached in MMKV under "unique_id". On a miss it builds a name-based
 * UUID from the Android device id. When the device id is the shared value, it uses the IMEI
 * instead, and when the IMEI is empty or "0", it uses a random UUID. The result is then stored, so
 * later calls return it unchanged.
 */
package cn.elrero.gamesdk.base.utils

import android.content.Context
import android.text.TextUtils

import cn.yyxx.support.device.DeviceInfoUtils

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.UUID

object UUIDUtils {
    @JvmStatic
    fun getUUID(context: Context): String {
        // A stored non-empty value always wins, so the id stays fixed even if the device id or
        // IMEI changes later.
        var uuidStr = MMKVUtils.getInstance().uuidKV.decodeString("unique_id", "")
        if (!TextUtils.isEmpty(uuidStr)) {
            return uuidStr.toString()
        }
        val deviceId = DeviceInfoUtils.getAndroidDeviceId(context)
        val imei = DeviceInfoUtils.getImei(context)
        try {
            // ANDROID_ID shared by many devices, not usable as a unique id
            uuidStr = if ("9774d56d682e549c" != deviceId) {
                // nameUUIDFromBytes is deterministic: the same device id always yields the same
                // UUID, so on this branch clearing the store still reproduces the same id.
                val uuid: UUID = UUID.nameUUIDFromBytes(
                    deviceId!!.toByteArray(charset = Charset.forName("UTF-8"))
                )
                uuid.toString()
            } else {
                if ("0" != imei && !TextUtils.isEmpty(imei)) {
                    val uuid: UUID = UUID.nameUUIDFromBytes(
                        imei!!.toByteArray(charset = Charset.forName("UTF-8"))
                    )
                    uuid.toString()
                } else {
                    // This is the only branch that yields a new value on each call, so the encode
                    // below is what keeps it stable.
                    UUID.randomUUID().toString()
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        MMKVUtils.getInstance().uuidKV.encode("unique_id", uuidStr)
        return uuidStr!!
    }
}
