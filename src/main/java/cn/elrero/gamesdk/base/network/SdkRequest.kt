/*
 * Builds JSON request bodies for the SDK's server calls and posts them through VolleyRequest to
 * the endpoint URLs held in Host, handing each result to the caller's IRequestCallback. Except for
 * initAgreement, every method passes a string to SdkDrive.invokeSdkRequest and parses the string
 * it returns into the JSONObject that is posted. URLs are read from Host at call time, so
 * Host.initHostModel has to run first for them to carry the host and version prefix. One shared
 * instance is reached through getInstance.
 */
package cn.elrero.gamesdk.base.network

import android.content.Context

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.device.DeviceInfoUtils
import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler

import org.json.JSONObject

/**
 * 调用网络框架的方法, 以及入参Json对象的属性赋值
 */
class SdkRequest private constructor() {

    /**
     * The holder gives lazy creation: the JVM initializes it, and so builds the single SdkRequest,
     * on first access from getInstance.
     */
    private object SdkRequestHolder {
        val instance = SdkRequest()
    }

    var signature: String = ""

    companion object {
        @JvmStatic
        fun getInstance(): SdkRequest {
            return SdkRequestHolder.instance
        }
    }

    /**
     * 同意协议初始化
     */
    fun initAgreement(context: Context, callback: IRequestCallback) {
        // Only this request is posted without going through SdkDrive.invokeSdkRequest; its body
        // holds just the campaign id and package version from ParamsUtils.
        val jsonObject = JSONObject()
        jsonObject.put("campaign_id", ParamsUtils.getQSCampaignId(context))
        jsonObject.put("package_version", ParamsUtils.getQSPackageVersion(context))
        VolleyRequest.post(context, Host.BASIC_URL_INIT_AGREEMENT, jsonObject, callback)
    }

    /**
     * SDK初始化
     */
    fun initSdk(context: Context, callback: IRequestCallback) {
        // No payload of its own: an empty string and the flag true go to invokeSdkRequest, whose
        // returned string must be valid JSON or the JSONObject constructor throws JSONException
        // before any request is sent.
        val requestBody = JSONObject(SdkDrive.invokeSdkRequest(context, "", true))
        VolleyRequest.post(context, Host.BASIC_URL_INIT_SDK, requestBody, callback)
    }

    /**
     * SDK 渠道登录验证
     */
    fun channelLoginVerify(context: Context, loginData: String, callback: IRequestCallback) {
        // The channel's login data is passed through unchanged, with the flag false that every
        // method here except initSdk uses.
        val requestBody = JSONObject(SdkDrive.invokeSdkRequest(context, loginData, false))
        VolleyRequest.post(context, Host.BASIC_URL_CHANNEL_LOGIN_VERIFY, requestBody, callback)
    }

    /**
     * 点击确认下单
     */
    fun createOrder(
        context: Context,
        chargeInfo: QSChargeInfo,
        channelExt: String,
        callback: IRequestCallback
    ) {
        // Charge info fields are mapped onto the server's keys, e.g. productId goes out as
        // product_label, productName as order_name and cpCallbackInfo as ext; channelExt is added
        // as given.
        val jsonObject = JSONObject()
        jsonObject.put("openid", chargeInfo.openId)
        jsonObject.put("product_label", chargeInfo.productId)
        jsonObject.put("role_id", chargeInfo.roleId)
        jsonObject.put("role_name", chargeInfo.roleName)
        jsonObject.put("level", chargeInfo.roleLevel)
        jsonObject.put("gender", chargeInfo.roleGender)
        jsonObject.put("server_no", chargeInfo.serverNo)
        jsonObject.put("server_name", chargeInfo.serverName)
        jsonObject.put("balance", chargeInfo.balance)
        jsonObject.put("power", chargeInfo.power)
        jsonObject.put("vip_level", chargeInfo.vipLevel)
        jsonObject.put("cp_order_id", chargeInfo.cpOrderId)
        jsonObject.put("order_name", chargeInfo.productName)
        jsonObject.put("amount", chargeInfo.amount)
        jsonObject.put("ext", chargeInfo.cpCallbackInfo)
        jsonObject.put("channel_ext", channelExt)
        // The body is serialized for invokeSdkRequest and the string it returns is parsed back, so
        // what gets posted is that returned JSON, not jsonObject itself.
        val requestBody = jsonObject.toString()
        val signedBody = SdkDrive.invokeSdkRequest(context, requestBody, false)
        val body = JSONObject(signedBody)
        VolleyRequest.post(context, Host.BASIC_URL_CREATE_ORDER, body, callback)
    }

    /**
     * 创建小游戏订单
     */
    fun createminiGameOrder(
        context: Context,
        chargeInfo: QSChargeInfo,
        channelExt: String,
        callback: IRequestCallback
    ) {
        val jsonObject = JSONObject()
        // Same fields as createOrder, plus the platform read from SdkDrive params under
        // minigame_platform and a fixed channel value "tt".
        jsonObject.put("platform", SdkDrive.getParams("minigame_platform"))
        jsonObject.put("channel", "tt")
        jsonObject.put("openid", chargeInfo.openId)
        jsonObject.put("product_label", chargeInfo.productId)
        jsonObject.put("role_id", chargeInfo.roleId)
        jsonObject.put("role_name", chargeInfo.roleName)
        jsonObject.put("level", chargeInfo.roleLevel)
        jsonObject.put("gender", chargeInfo.roleGender)
        jsonObject.put("server_no", chargeInfo.serverNo)
        jsonObject.put("server_name", chargeInfo.serverName)
        jsonObject.put("balance", chargeInfo.balance)
        jsonObject.put("power", chargeInfo.power)
        jsonObject.put("vip_level", chargeInfo.vipLevel)
        jsonObject.put("cp_order_id", chargeInfo.cpOrderId)
        jsonObject.put("order_name", chargeInfo.productName)
        jsonObject.put("amount", chargeInfo.amount)
        jsonObject.put("ext", chargeInfo.cpCallbackInfo)
        jsonObject.put("channel_ext", channelExt)
        val requestBody = jsonObject.toString()
        val signedBody = SdkDrive.invokeSdkRequest(context, requestBody, false)
        val body = JSONObject(signedBody)
        VolleyRequest.post(context, Host.BASIC_URL_CREATE_MINI_GAME_ORDER, body, callback)
    }

    /**
     * 角色信息上报
     */
    fun reportRoleInfo(
        context: Context,
        roleInfo: QSRoleInfo,
        type: String,
        callback: IRequestCallback
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("openid", roleInfo.openId)
        // type comes from the caller and is sent unchanged; every other field is taken from
        // roleInfo.
        jsonObject.put("type", type)
        jsonObject.put("role_id", roleInfo.roleId)
        jsonObject.put("role_name", roleInfo.roleName)
        jsonObject.put("level", roleInfo.roleLevel)
        jsonObject.put("gender", roleInfo.roleGender)
        jsonObject.put("server_no", roleInfo.serverNo)
        jsonObject.put("server_name", roleInfo.serverName)
        jsonObject.put("balance", roleInfo.balance)
        jsonObject.put("power", roleInfo.power)
        jsonObject.put("vip_level", roleInfo.vipLevel)
        jsonObject.put("ext", roleInfo.ext)
        val requestBody = jsonObject.toString()
        val signedBody = SdkDrive.invokeSdkRequest(context, requestBody, false)
        val body = JSONObject(signedBody)
        VolleyRequest.post(context, Host.BASIC_URL_ROLE_REPORT, body, callback)
    }

    /**
     * 角色heart上报
     */
    fun reportRoleHeart(
        context: Context,
        roleInfo: QSRoleInfo,
        callback: IRequestCallback
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("openid", roleInfo.openId)
        jsonObject.put("role_id", roleInfo.roleId)
        jsonObject.put("role_name", roleInfo.roleName)
        // online_seconds is always 300 here; nothing in this method measures elapsed time.
        jsonObject.put("online_seconds", 300)
        jsonObject.put("level", roleInfo.roleLevel)
        jsonObject.put("gender", roleInfo.roleGender)
        jsonObject.put("server_no", roleInfo.serverNo)
        jsonObject.put("server_name", roleInfo.serverName)
        jsonObject.put("balance", roleInfo.balance)
        jsonObject.put("power", roleInfo.power)
        jsonObject.put("vip_level", roleInfo.vipLevel)
        jsonObject.put("ext", roleInfo.ext)
        val requestBody = jsonObject.toString()
        val signedBody = SdkDrive.invokeSdkRequest(context, requestBody, false)
        val body = JSONObject(signedBody)
        VolleyRequest.post(context, Host.BASIC_URL_ROLE_HEART, body, callback)
    }

    /**
     * 获取上报状态
     */
    fun eventCheck(context: Context, callback: IRequestCallback) {
        val jsonObject = JSONObject()
        // The only payload is report_version, fixed at 2.
        jsonObject.put("report_version", 2)
        val requestBody = jsonObject.toString()
        val signedBody = SdkDrive.invokeSdkRequest(context, requestBody, false)
        val body = JSONObject(signedBody)
        VolleyRequest.post(context, Host.BASIC_URL_EVENT_CHECK, body, callback)
    }

    /**
     * 数据分析上报
     */
    fun recordEventLog(
        context: Context,
        event: String,
        eventParams: JSONObject,
        isGranted: Boolean,
        callback: IRequestCallback
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("appid", ParamsUtils.getQSAppId(context))
        // The IMEI is read only when isGranted is true; otherwise device is sent as an empty
        // string, while oaid is sent either way.
        if (isGranted) {
            jsonObject.put("device", DeviceInfoUtils.getImei(context))
        } else {
            jsonObject.put("device", "")
        }
        jsonObject.put("oaid", MsaDeviceIdsHandler.oaid)
        // who is the openId held by the shared SdkBackgroundInfo at the moment of the call.
        jsonObject.put("who", SdkBackgroundInfo.getInstance().openId)
        jsonObject.put("event", event)
        jsonObject.put("campaign_id", ParamsUtils.getQSCampaignId(context))
        jsonObject.put("sub_channel", "")
        // eventParams is embedded as a JSON string rather than a nested object, so the server
        // receives event_detail as text.
        jsonObject.put("event_detail", eventParams.toString())
        jsonObject.put("account_info", "")
        val requestBody = jsonObject.toString()
        val signedBody = SdkDrive.invokeSdkRequest(context, requestBody, false)
        val body = JSONObject(signedBody)
        VolleyRequest.post(context, Host.BASIC_URL_ANALYTICS_REPORT, body, callback)
    }
}
