/*
 * Holds order data parsed by toBean from the order response, mapping snake_case keys such as
 * order_id to the camelCase fields. A key is read only when present, so absent ones keep "" or 0.
 * Non-JSON text throws, and so does a non-numeric o_type or real_name_need. channel_ext_rsp is
 * kept as text; if it is a JSON object, getString returns that object's JSON text.
 */
package cn.elrero.gamesdk.base.entity.bean

import cn.yyxx.support.JsonUtils
import org.json.JSONObject

/**
 * 下单接口返回的订单信息，字段缺省时保留默认值
 */
class OrderBean {
    @JvmField
    var orderId: String = ""

    @JvmField
    var callbackUrl: String = ""

    @JvmField
    var oType: Int = 0

    @JvmField
    var realNameNeed: Int = 0

    @JvmField
    var oContent: String = ""

    /**
     * 渠道下单扩展返回（JSON 文本）
     */
    @JvmField
    var channelExtRsp: String = ""

    companion object {
        @JvmStatic
        fun toBean(json: String): OrderBean {
            val result = OrderBean()
            val jsonObject = JSONObject(json)
            if (JsonUtils.hasJsonKey(jsonObject, "order_id")) result.orderId = jsonObject.getString("order_id")
            if (JsonUtils.hasJsonKey(jsonObject, "callback_url")) result.callbackUrl = jsonObject.getString("callback_url")
            if (JsonUtils.hasJsonKey(jsonObject, "o_type")) result.oType = jsonObject.getInt("o_type")
            if (JsonUtils.hasJsonKey(jsonObject, "real_name_need")) result.realNameNeed = jsonObject.getInt("real_name_need")
            if (JsonUtils.hasJsonKey(jsonObject, "o_content")) result.oContent = jsonObject.getString("o_content")
            if (JsonUtils.hasJsonKey(jsonObject, "channel_ext_rsp")) result.channelExtRsp = jsonObject.getString("channel_ext_rsp")
            return result
        }
    }

    override fun toString(): String {
        return "OrderBean(orderId='$orderId', callbackUrl='$callbackUrl', oType=$oType, realNameNeed=$realNameNeed, oContent='$oContent', channelExtRsp='$channelExtRsp')"
    }
}
