/*
 * Holds a mini-game order's payment parameters, parsed by toBean from the order response text.
 * Each field is set only when its key is present, so absent keys keep "" or 0. Non-JSON text makes
 * JSONObject throw. A present value that getInt cannot convert, such as "env":"abc", throws
 * JSONException, whereas a numeric string such as "2" becomes 2.
 */
package cn.elrero.gamesdk.base.entity.bean

import cn.yyxx.support.JsonUtils
import org.json.JSONObject

/**
 * 小游戏下单接口返回的支付参数，字段缺省时保留默认值
 */
class MiniGameOrderBean {
    @JvmField
    var mode: String = ""

    @JvmField
    var env: Int = 0

    @JvmField
    var currencyType: String = ""

    @JvmField
    var buyQuantity: Int = 0

    @JvmField
    var zoneId: String = ""

    @JvmField
    var customId: String = ""

    companion object {
        @JvmStatic
        fun toBean(json: String): MiniGameOrderBean {
            val result = MiniGameOrderBean()
            val jsonObject = JSONObject(json)
            if (JsonUtils.hasJsonKey(jsonObject, "mode")) result.mode = jsonObject.getString("mode")
            if (JsonUtils.hasJsonKey(jsonObject, "env")) result.env = jsonObject.getInt("env")
            if (JsonUtils.hasJsonKey(jsonObject, "currencyType")) result.currencyType = jsonObject.getString("currencyType")
            if (JsonUtils.hasJsonKey(jsonObject, "buyQuantity")) result.buyQuantity = jsonObject.getInt("buyQuantity")
            if (JsonUtils.hasJsonKey(jsonObject, "zoneId")) result.zoneId = jsonObject.getString("zoneId")
            if (JsonUtils.hasJsonKey(jsonObject, "customId")) result.customId = jsonObject.getString("customId")
            return result
        }
    }

    override fun toString(): String {
        return "MiniGameOrderBean(mode='$mode', env=$env, currencyType='$currencyType', buyQuantity=$buyQuantity, zoneId='$zoneId', customId='$customId')"
    }
}
