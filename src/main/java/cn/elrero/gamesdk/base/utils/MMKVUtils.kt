/*
 * Singleton holding five MMKV stores rooted at sdk_info under the app's external files directory.
 * init must run before any store is read, or the lateinit fields throw; instance and getInstance
 * return the same object.
 */
package cn.elrero.gamesdk.base.utils

import android.content.Context

import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel

import java.util.Locale

import kotlin.jvm.JvmStatic

class MMKVUtils private constructor() {
    lateinit var uuidKV: MMKV
    lateinit var userKV: MMKV
    lateinit var orderKV: MMKV
    lateinit var agreementKV: MMKV
    lateinit var latest10LoginCountKV: MMKV
    fun init(context: Context) {
        // The root path looks like <externalFilesDir>/sdk_info, and the !! throws when
        // getExternalFilesDir returns null.
        val rootDir = String.format(
            Locale.getDefault(), "%s/sdk_info",
            context.getExternalFilesDir("")!!.absolutePath
        )
        // This must come before mmkvWithID, which opens stores under this root.
        MMKV.initialize(context, rootDir, MMKVLogLevel.LevelInfo)

        uuidKV = MMKV.mmkvWithID("uuid_info")!!
        userKV = MMKV.mmkvWithID("user_info")!!
        orderKV = MMKV.mmkvWithID("order_info")!!
        agreementKV = MMKV.mmkvWithID("agreement_info")!!
        latest10LoginCountKV = MMKV.mmkvWithID("latest_10_logins")!!
    }

    private object MMKVUtilsHolder {
        val instance:MMKVUtils = MMKVUtils()
    }
    companion object {
        @JvmField
        val instance: MMKVUtils = MMKVUtilsHolder.instance

        @JvmStatic
        fun getInstance(): MMKVUtils =  MMKVUtilsHolder.instance
    }
}
