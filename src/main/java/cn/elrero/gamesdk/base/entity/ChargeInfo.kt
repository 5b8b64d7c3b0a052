/*
 * Carries the data for a payment order: player and role identity, role stats, server, product,
 * amount, plus order type, real-name flag, content, order id and callback fields. Every field is a
 * public Java field through @JvmField, so Java callers assign them directly with no setters.
 * toJsonString flattens the object into snake_case JSON keys, and the companion toBean builds a
 * new instance back from such text. CacheOrder.toChargeInfo is another source of instances; it
 * fills only the fields the two classes share.
 */
package cn.elrero.gamesdk.base.entity

import cn.yyxx.support.JsonUtils
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class ChargeInfo {
    @JvmField
    var openId: String = ""

    @JvmField
    var roleId: String = ""

    @JvmField
    var roleName: String = ""

    @JvmField
    var roleLevel: String = ""

    @JvmField
    var roleGender: String = ""

    @JvmField
    var serverNo: String = ""

    @JvmField
    var serverName: String = "" //游戏服务器名称

    @JvmField
    var balance: String = ""

    @JvmField
    var power: String = ""

    @JvmField
    var vipLevel: String = ""

    @JvmField
    var cpOrderId: String = "" //商户订单号

    @JvmField
    var productName: String = "" //商品描述

    @JvmField
    var productId: String = ""//商品ID

    /**
     * The type is inferred as Int; it is written as a JSON number, while most other values here
     * are strings.
     */
    @JvmField
    var amount = 0

    /**
     * Set by CacheOrder.toChargeInfo and printed by toString; neither toJsonString nor toBean
     * reads or writes simAmount or simOrder_name.
     */
    @JvmField
    var simAmount = 0
    @JvmField
    var simOrder_name = ""
    /**
     * Defaults to 2, and realNameNeed defaults to 0; toBean keeps these values when o_type or
     * real_name_need is missing from the JSON.
     */
    @JvmField
    var oType: Int = 2

    @JvmField
    var realNameNeed: Int = 0

    @JvmField
    var oContent: String = ""

    @JvmField
    var orderId = ""

    @JvmField
    var callbackUrl = ""

    /**
     * Writes all fields except the two sim values. amount, oType and realNameNeed go out as
     * numbers and the rest as strings, so a fresh instance with amount 600 gives "amount":600,
     * "o_type":2, "real_name_need":0 and "" for each text key.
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
        jsonObject.put("cp_order_id", cpOrderId)
        jsonObject.put("product_name", productName)
        jsonObject.put("product_id", productId)

        jsonObject.put("amount", amount)
        jsonObject.put("o_type", oType)
        jsonObject.put("real_name_need", realNameNeed)
        jsonObject.put("o_content", oContent)
        jsonObject.put("order_id", orderId)
        jsonObject.put("callback_url", callbackUrl)

        return jsonObject.toString()
    }

    override fun toString(): String {
        return "ChargeInfo(openId='$openId', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleGender='$roleGender', serverNo='$serverNo', serverName='$serverName', balance='$balance', power='$power', vipLevel='$vipLevel', cpOrderId='$cpOrderId', productName='$productName', productId='$productId', amount=$amount, oType=$oType, realNameNeed=$realNameNeed, oContent='$oContent', orderId='$orderId', callbackUrl='$callbackUrl',simAmount='$simAmount',simOrder_name='$simOrder_name')"
    }

    companion object {
        /**
         * Lets Java call ChargeInfo.toBean(json) directly instead of going through the Companion
         * object.
         */
        @JvmStatic
        fun toBean(json: String): ChargeInfo {
            val chargeInfo = ChargeInfo()
            // Malformed text makes this constructor throw JSONException before any field is read.
            // After that, a key that JsonUtils.hasJsonKey does not report leaves the field's
            // default, so {"amount":600} gives amount 600, oType 2, realNameNeed 0 and empty
            // strings elsewhere.
            val jsonObject = JSONObject(json)
            if (JsonUtils.hasJsonKey(jsonObject, "open_id"))
                chargeInfo.openId = jsonObject.getString("open_id")
            if (JsonUtils.hasJsonKey(jsonObject, "role_id"))
                chargeInfo.roleId = jsonObject.getString("role_id")
            if (JsonUtils.hasJsonKey(jsonObject, "role_name"))
                chargeInfo.roleName = jsonObject.getString("role_name")
            if (JsonUtils.hasJsonKey(jsonObject, "role_level"))
                chargeInfo.roleLevel = jsonObject.getString("role_level")
            if (JsonUtils.hasJsonKey(jsonObject, "role_gender"))
                chargeInfo.roleGender = jsonObject.getString("role_gender")
            if (JsonUtils.hasJsonKey(jsonObject, "server_no"))
                chargeInfo.serverNo = jsonObject.getString("server_no")
            if (JsonUtils.hasJsonKey(jsonObject, "server_name"))
                chargeInfo.serverName = jsonObject.getString("server_name")
            if (JsonUtils.hasJsonKey(jsonObject, "balance"))
                chargeInfo.balance = jsonObject.getString("balance")
            if (JsonUtils.hasJsonKey(jsonObject, "power"))
                chargeInfo.power = jsonObject.getString("power")
            if (JsonUtils.hasJsonKey(jsonObject, "vip_level"))
                chargeInfo.vipLevel = jsonObject.getString("vip_level")
            if (JsonUtils.hasJsonKey(jsonObject, "cp_order_id"))
                chargeInfo.cpOrderId = jsonObject.getString("cp_order_id")
            if (JsonUtils.hasJsonKey(jsonObject, "product_name"))
                chargeInfo.productName = jsonObject.getString("product_name")
            if (JsonUtils.hasJsonKey(jsonObject, "product_id"))
                chargeInfo.productId = jsonObject.getString("product_id")
            if (JsonUtils.hasJsonKey(jsonObject, "amount"))
                // getInt throws JSONException when the value cannot be read as an int, and that
                // aborts the whole toBean call.
                chargeInfo.amount = jsonObject.getInt("amount")
            if (JsonUtils.hasJsonKey(jsonObject, "o_type"))
                chargeInfo.oType = jsonObject.getInt("o_type")
            if (JsonUtils.hasJsonKey(jsonObject, "real_name_need"))
                chargeInfo.realNameNeed = jsonObject.getInt("real_name_need")
            if (JsonUtils.hasJsonKey(jsonObject, "o_content"))
                chargeInfo.oContent = jsonObject.getString("o_content")
            if (JsonUtils.hasJsonKey(jsonObject, "order_id"))
                chargeInfo.orderId = jsonObject.getString("order_id")
            if (JsonUtils.hasJsonKey(jsonObject, "callback_url"))
                chargeInfo.callbackUrl = jsonObject.getString("callback_url")
            return chargeInfo
        }
    }
}
