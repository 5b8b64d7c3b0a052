/*
 * Holds a game role's user, server, level and timing fields and converts them to and from a
 * snake_case JSON string. toJsonString writes every field as a string under the keys that toBean
 * reads, so the two round-trip. toBean returns null for empty input and otherwise leaves any
 * missing key at its empty default.
 */
package cn.elrero.gamesdk.base.entity

import android.text.TextUtils
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

class QSRoleInfo {
    var openId: String = "" //用户ID ,用户登录时平台返回的open_id
    var roleId: String = ""//角色ID，需CP游戏提供
    var roleName: String = ""//角色名称，需CP游戏提供
    var roleLevel: String = ""//角色等级，需CP游戏提供
    var roleGender: String = ""//角色性别，1为男，2为女
    var serverNo: String = ""//区服id，需CP游戏提供
    var serverName: String = ""//区服名称，需CP游戏提供
    var balance: String = ""//虚拟货币余额，需CP游戏提供
    var power: String = ""//战力，需CP游戏提供
    var vipLevel: String = ""//VIP等级，没有可传空，需CP游戏提供
    /**
     * Counted in seconds: 1223123143 has ten digits, while System.currentTimeMillis gives
     * milliseconds and would need dividing by 1000.
     */
    var roleCTime: String =
        "" //角色的创建时间，角色选择时必传；创建角色或更换时传角色创建时间。格式（秒）:1223123143
    var roleLevelMTime: String =
        "" //角色的等级变更时间，角色选择时必传；角色等级变化时传等级变化的时间，格式（秒）:1223123143
    var ext: String = ""//扩展参数，透传自CP游戏服务器返回。不需要参与签名验证

    /**
     * No field is nullable, so all thirteen keys are always present in the output, each as a JSON
     * string.
     */
    fun toJsonString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("open_id", openId)
        jsonObject.put("role_id", roleId)
        jsonObject.put("role_name", roleName)
        jsonObject.put("role_level", roleLevel)
        jsonObject.put("role_gender", roleGender)
        jsonObject.put("server_no", serverNo)
        jsonObject.put("server_name", serverName)
        jsonObject.put("balance", balance)
        jsonObject.put("power", power)
        jsonObject.put("vip_level", vipLevel)
        jsonObject.put("role_ctime", roleCTime)
        jsonObject.put("role_level_mtime", roleLevelMTime)
        jsonObject.put("ext", ext)
        return jsonObject.toString()
    }

    override fun toString(): String {
        return "QSRoleInfo(openId='$openId', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleGender='$roleGender', serverNo='$serverNo', serverName='$serverName', balance='$balance', power='$power', vipLevel='$vipLevel', roleCTime='$roleCTime', roleLevelMTime='$roleLevelMTime', ext='$ext')"
    }

    companion object {
        fun toBean(json: String): QSRoleInfo? {
            // Only an empty string returns null here; a string of spaces or any malformed text
            // still reaches the JSONObject constructor, which throws JSONException.
            if (TextUtils.isEmpty(json)) {
                return null
            }
            val bean = QSRoleInfo()
            val jsonObject = JSONObject(json)
            // A missing key leaves its field as "", and getString turns a numeric value into text,
            // so a role_level of 30 is stored as "30".
            if (JsonUtils.hasJsonKey(jsonObject, "open_id")) {
                bean.openId = jsonObject.getString("open_id")
            }

            if (JsonUtils.hasJsonKey(jsonObject, "role_id")) {
                bean.roleId = jsonObject.getString("role_id")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_name")) {
                bean.roleName = jsonObject.getString("role_name")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_level")) {
                bean.roleLevel = jsonObject.getString("role_level")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_gender")) {
                bean.roleGender = jsonObject.getString("role_gender")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "server_no")) {
                bean.serverNo = jsonObject.getString("server_no")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "server_name")) {
                bean.serverName = jsonObject.getString("server_name")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "balance")) {
                bean.balance = jsonObject.getString("balance")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "power")) {
                bean.power = jsonObject.getString("power")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "vip_level")) {
                bean.vipLevel = jsonObject.getString("vip_level")
            }
            // role_ctime and role_level_mtime are copied as text, with no check that they hold
            // seconds.
            if (JsonUtils.hasJsonKey(jsonObject, "role_ctime")) {
                bean.roleCTime = jsonObject.getString("role_ctime")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_level_mtime")) {
                bean.roleLevelMTime = jsonObject.getString("role_level_mtime")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "ext")) {
                bean.ext = jsonObject.getString("ext")
            }

            return bean
        }
    }
}
