/*
 * Holds order, role, server, product and amount fields, plus three bookkeeping values: a
 * timestamp, a node number and a count. toJsonString writes every field into one flat JSON object,
 * and the companion toBean reads that text back into a new instance. toChargeInfo turns the order
 * into a ChargeInfo. The JSON keys here differ from ChargeInfo's own JSON: openId goes under
 * openid, productId under product_label and productName under order_name, so text from one class
 * does not parse as the other.
 */
package cn.elrero.gamesdk.base.entity

import cn.yyxx.support.JsonUtils
import kotlin.jvm.JvmField
import org.json.JSONObject

class CacheOrder {
    @JvmField
    var cacheTs: Long = 0L

    /**
     * lastNode and count both start at 1 rather than 0, and toBean keeps that 1 whenever their
     * keys are absent.
     */
    @JvmField
    var lastNode: Int = 1

    @JvmField
    var count: Int = 1

    @JvmField
    var orderId: String = "" //订单号
    @JvmField
    var openId: String = ""
    @JvmField
    var roleId: String = ""

    @JvmField
    var roleName: String = ""
    @JvmField
    var serverNo: String = ""

    @JvmField
    var serverName: String = "" //游戏服务器名称
    @JvmField
    var productId: String = ""  //游戏商品ID
    @JvmField
    var productName: String = ""  //游戏商品名称

    @JvmField
    var amount: Int = 0 //支付金额
    @JvmField
    var simAmount: Int = 0
    @JvmField
    var simOrder_name: String = ""

    /**
     * Copies only the eleven order, role, server, product, amount and sim fields. ChargeInfo
     * fields with no counterpart here, such as cpOrderId, roleLevel, oType and callbackUrl, keep
     * ChargeInfo's defaults, and cacheTs, lastNode and count are dropped.
     */
    fun toChargeInfo(): ChargeInfo {
        val chargeInfo = ChargeInfo()
        chargeInfo.orderId = orderId
        chargeInfo.openId = openId
        chargeInfo.roleId = roleId
        chargeInfo.roleName = roleName
        chargeInfo.serverNo = serverNo
        chargeInfo.serverName = serverName
        chargeInfo.productId = productId
        chargeInfo.productName = productName
        chargeInfo.amount = amount
        chargeInfo.simAmount = this.simAmount
        chargeInfo.simOrder_name = this.simOrder_name
        return chargeInfo
    }

    /**
     * Numbers stay JSON numbers and text stays JSON strings, so cacheTs 0 with amount 600 gives
     * "cache_ts":0 and "amount":600. JSONObject.toString escapes quotes inside the role or product
     * names.
     */
    fun toJsonString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("cache_ts", cacheTs)
        jsonObject.put("last_node", lastNode)
        jsonObject.put("count", count)
        jsonObject.put("order_id", orderId)
        jsonObject.put("openid", openId)
        jsonObject.put("role_id", roleId)
        jsonObject.put("role_name", roleName)
        jsonObject.put("server_no", serverNo)
        jsonObject.put("server_name", serverName)
        jsonObject.put("product_label", productId)
        jsonObject.put("order_name", productName)
        jsonObject.put("amount", amount)
        jsonObject.put("simAmount", this.simAmount)
        jsonObject.put("simOrder_name", this.simOrder_name)
        return jsonObject.toString()
    }

    companion object {
        /**
         * JSONObject(json) throws JSONException on malformed text before any field is set. Each
         * field is assigned only when JsonUtils.hasJsonKey reports its key; otherwise the default
         * stays. For example, {"amount":600} yields amount 600, lastNode and count 1, and empty
         * strings elsewhere.
         */
        fun toBean(json: String): CacheOrder {
            val jsonObject = JSONObject(json)
            val cacheOrder = CacheOrder()
            if (JsonUtils.hasJsonKey(jsonObject, "order_id"))
                cacheOrder.orderId = jsonObject.getString("order_id")
            if (JsonUtils.hasJsonKey(jsonObject, "cache_ts"))
                // getLong and getInt throw JSONException when the value cannot be read as a
                // number, which ends the whole toBean call with no partial result.
                cacheOrder.cacheTs = jsonObject.getLong("cache_ts")
            if (JsonUtils.hasJsonKey(jsonObject, "last_node"))
                cacheOrder.lastNode = jsonObject.getInt("last_node")

            if (JsonUtils.hasJsonKey(jsonObject, "count"))
                cacheOrder.count = jsonObject.getInt("count")

            if (JsonUtils.hasJsonKey(jsonObject, "order_id"))
                cacheOrder.orderId = jsonObject.getString("order_id")
            if (JsonUtils.hasJsonKey(jsonObject, "openid"))
                cacheOrder.openId = jsonObject.getString("openid")
            if (JsonUtils.hasJsonKey(jsonObject, "role_id"))
                cacheOrder.roleId = jsonObject.getString("role_id")
            if (JsonUtils.hasJsonKey(jsonObject, "role_name"))
                cacheOrder.roleName = jsonObject.getString("role_name")
            if (JsonUtils.hasJsonKey(jsonObject, "server_no"))
                cacheOrder.serverNo = jsonObject.getString("server_no")
            if (JsonUtils.hasJsonKey(jsonObject, "server_name"))
                cacheOrder.serverName = jsonObject.getString("server_name")
            if (JsonUtils.hasJsonKey(jsonObject, "product_label"))
                cacheOrder.productId = jsonObject.getString("product_label")
            if (JsonUtils.hasJsonKey(jsonObject, "order_name"))
                cacheOrder.productName = jsonObject.getString("order_name")
            if (JsonUtils.hasJsonKey(jsonObject, "amount"))
                cacheOrder.amount = jsonObject.getInt("amount")
            return cacheOrder
        }
    }

    override fun toString(): String {
        return "CacheOrder(cacheTs=$cacheTs, lastNode=$lastNode, count=$count, orderId='$orderId', openId='$openId', roleId='$roleId', roleName='$roleName', serverNo='$serverNo', serverName='$serverName', productId='$productId', productName='$productName', amount=$amount)"
    }

}
