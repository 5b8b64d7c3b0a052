/*
 * Parses a heartbeat response JSON into a URL to show, a message and an exit flag. toBean returns
 * null for empty input. Otherwise it sets only the keys that are present, so missing ones keep
 * their defaults of empty strings and 0.
 */
package cn.elrero.gamesdk.base.entity.bean

import android.text.TextUtils
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Base64Utils
import org.json.JSONObject

class HeartBeatBean {
    @JvmField
    var showUrl: String = ""

    @JvmField
    var showMsg: String = ""

    @JvmField
    var exit: Int =0

    companion object{
        @JvmStatic
        fun toBean(json: String): HeartBeatBean? {
            if (TextUtils.isEmpty(json)) {
                return null
            }

            val result = HeartBeatBean();

            // Malformed text throws JSONException out of toBean, because nothing here catches it.
            val jsonObject = JSONObject(json)
            if (JsonUtils.hasJsonKey(jsonObject, "showUrl")) {
                val url = jsonObject.getString("showUrl")
                if (!TextUtils.isEmpty(url)) {
                    // The server sends this URL Base64-encoded; the decoded bytes become a String
                    // using the platform default charset.
                    result.showUrl = String(Base64Utils.decode(url))
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "showMsg")) {
                result.showMsg = jsonObject.getString("showMsg")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "exit")) {
                // getInt also accepts a numeric string such as "1", but throws for non-numeric
                // text.
                result.exit = jsonObject.getInt("exit")
            }
            return result
        }
    }

    override fun toString(): String {
        return ("HeartBeatBean(showUrl='$showUrl', showMsg='$showMsg', exit=$exit)")
    }
}
