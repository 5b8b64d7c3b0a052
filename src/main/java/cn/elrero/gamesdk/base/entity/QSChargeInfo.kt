/*
 * Holds a payment request's user, role, server and product fields and converts them to and from a
 * snake_case JSON string. toJsonString writes the flat fields under the same keys that toBean
 * reads back, so those fields survive a round trip. The two order beans appear only in toString.
 * Every field starts with a default, and toBean overwrites only the fields whose key it finds.
 */
package cn.elrero.gamesdk.base.entity

import cn.elrero.gamesdk.base.entity.bean.MiniGameOrderBean
import cn.elrero.gamesdk.base.entity.bean.OrderBean
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

class QSChargeInfo {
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
    var cpOrderId: String = "" //CP订单号，由CP游戏服务器返回，唯一
    var productName: String = "" //商品名称，由CP游戏提供
    var productId: String = "" //游戏在平台申请的商品ID
    /**
     * Counted in fen, so 600 stands for 6 yuan; it is written to JSON as a number, not a string.
     */
    var amount: Int = 0 //商品金额，单位：分,由CP游戏提供
    var cpCallbackInfo: String = "" //扩展参数，透传自CP游戏服务器返回
    /**
     * Stays null unless set, and then toJsonString writes no channel_req_ext key, because
     * org.json's put with a null value removes the mapping.
     */
    var channelReqExt: JSONObject? = null // 渠道特殊参数

    /**
     * 小游戏支付扩展字段
     */
    var orderBean: OrderBean? = null
    /**
     * Like orderBean, this is neither written by toJsonString nor read by toBean, so it is lost in
     * a JSON round trip.
     */
    var miniOrderBean: MiniGameOrderBean? = null

    /**
     * Builds a new JSONObject on each call and writes string fields even when empty, so a fresh
     * instance yields every key except channel_req_ext, with empty text and amount 0.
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
        jsonObject.put("cp_callback_info", cpCallbackInfo)

        jsonObject.put("channel_req_ext", channelReqExt)
        return jsonObject.toString()
    }

    public override fun toString(): String {
        return "QSChargeInfo(openId='$openId', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleGender='$roleGender', serverNo='$serverNo', serverName='$serverName', balance='$balance', power='$power', vipLevel='$vipLevel', cpOrderId='$cpOrderId', productName='$productName', productId='$productId', amount=$amount, cpCallbackInfo='$cpCallbackInfo', channelReqExt=$channelReqExt, orderBean=$orderBean, miniOrderBean=$miniOrderBean)"
    }

    companion object {
        @JvmStatic
        fun toBean(json: String): QSChargeInfo {
            val bean = QSChargeInfo()
            // There is no empty check here, unlike QSRoleInfo.toBean, so an empty or malformed
            // string makes this constructor throw JSONException.
            val jsonObject = JSONObject(json)
            // Each key is checked before it is read, so a missing key leaves its field at the
            // default; getString turns a number into text, so a role_level of 30 becomes "30".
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
            if (JsonUtils.hasJsonKey(jsonObject, "cp_order_id")) {
                bean.cpOrderId = jsonObject.getString("cp_order_id")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "product_name")) {
                bean.productName = jsonObject.getString("product_name")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "product_id")) {
                bean.productId = jsonObject.getString("product_id")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "amount")) {
                // getInt accepts a number or a numeric string, so "600" becomes 600; text that is
                // not a number throws JSONException.
                bean.amount = jsonObject.getInt("amount")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "cp_callback_info")) {
                bean.cpCallbackInfo = jsonObject.getString("cp_callback_info")
            }

            if (JsonUtils.hasJsonKey(jsonObject, "channel_req_ext")) {
                // getJSONObject throws JSONException when the value is present but is not a JSON
                // object.
                bean.channelReqExt = jsonObject.getJSONObject("channel_req_ext")
            }
            return bean
        }
    }
}
