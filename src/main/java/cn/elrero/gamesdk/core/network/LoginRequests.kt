/*
 * Sends the SDK's SMS, account, phone, guest, logout, order and event-report requests as POSTs
 * through one shared instance. Each method builds a JSON body from its own fields and passes its
 * text to SdkDrive.invokeSdkRequest. It then parses the returned string back into a JSONObject and
 * posts it with VolleyRequest to a URL from ApiEndpoints, so ApiEndpoints.initialize must run
 * first for the URLs to be complete. Results reach callers through the supplied IRequestCallback,
 * as no method returns a value. The private constructor and the lazily created companion instance
 * keep a single object.
 */
package cn.elrero.gamesdk.core.network

import android.content.Context
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.msa.MsaDeviceIdsHandler
import cn.elrero.gamesdk.base.network.VolleyRequest
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.device.DeviceInfoUtils
import org.json.JSONException
import org.json.JSONObject

class LoginRequests private constructor() {
  fun sendSmsCode(ctx: Context, phone: String, type: String, listener: IRequestCallback) {
    val jsonObject = JSONObject()
    jsonObject.apply {
      put("mobile", phone)
      // The area code is fixed here and cannot be chosen by the caller; the same holds for
      // registerByPhone.
      put("code_area", "+86")
      put("type", type)
    }

    // JSONObject(param) throws JSONException if the returned string is not a JSON object, and the
    // methods here do not catch it, so it reaches the caller.
    val param = SdkDrive.invokeSdkRequest(ctx, jsonObject.toString(), false)
    VolleyRequest.post(ctx, ApiEndpoints.getSmsSendPath(), JSONObject(param), listener)
  }

  fun registerAccount(ctx: Context, uname: String, upass: String, listener: IRequestCallback) {
    val jsonObject = JSONObject()
    jsonObject.apply {
      put("uname", uname)
      put("upass", upass)
    }

    val param = SdkDrive.invokeSdkRequest(ctx, jsonObject.toString(), false)
    VolleyRequest.post(ctx, ApiEndpoints.getAccountRegisterPath(), JSONObject(param), listener)
  }

  fun loginAccount(ctx: Context, uname: String, upass: String, listener: IRequestCallback) {
    val jsonObject = JSONObject()
    jsonObject.apply {
      put("uname", uname)
      put("upass", upass)
    }

    val param = SdkDrive.invokeSdkRequest(ctx, jsonObject.toString(), false)
    VolleyRequest.post(ctx, ApiEndpoints.getAccountLoginPath(), JSONObject(param), listener)
  }

  fun registerByPhone(ctx: Context, mobile: String, code: String, autoReg: String, listener: IRequestCallback) {
    val jsonObject = JSONObject()
    jsonObject.apply {
      put("mobile", mobile)
      put("code_area", "+86")
      put("code", code)
      // autoReg is sent as a string field, exactly as the caller passes it.
      put("auto_reg", autoReg)
    }

    val param = SdkDrive.invokeSdkRequest(ctx, jsonObject.toString(), false)
    VolleyRequest.post(ctx, ApiEndpoints.getPhoneLoginPath(), JSONObject(param), listener)
  }

  fun logout(ctx: Context, callback: IRequestCallback) {
    // No request-specific fields are built here; only the string returned by invokeSdkRequest is
    // parsed and posted. guestLogin works the same way.
    val param = SdkDrive.invokeSdkRequest(ctx, "", false)
    var jsonObject = JSONObject(param)
    VolleyRequest.post(ctx, ApiEndpoints.getLoginOutPath(), jsonObject, callback)
  }

  fun queryOid(ctx: Context, oid: String, callback: IRequestCallback) {
    val jsonObject = JSONObject()
    jsonObject.put("oid", oid)

    val param = SdkDrive.invokeSdkRequest(ctx, jsonObject.toString(), false)
    VolleyRequest.post(ctx, ApiEndpoints.getGetOidPath(), JSONObject(param), callback)
  }

  fun guestLogin(ctx: Context, callback: IRequestCallback) {
    var paramsJSON = SdkDrive.invokeSdkRequest(ctx, "", false)
    val jsonObject = JSONObject(paramsJSON)
    VolleyRequest.post(ctx, ApiEndpoints.getGuestPath(), jsonObject, callback)
  }

  fun autoLogin(ctx: Context, loginToken: String, listener: IRequestCallback) {
    val jsonObject = JSONObject()
    jsonObject.put("login_token", loginToken)

    val param = SdkDrive.invokeSdkRequest(ctx, jsonObject.toString(), false)
    VolleyRequest.post(ctx, ApiEndpoints.getAutoLoginPath(), JSONObject(param), listener)
  }

  fun reportEvent(
    ctx: Context, eventType: String, subChannel: String, eventDetail: JSONObject, readPhone: Boolean, listener: IRequestCallback
  ) {
    val jsonObject = JSONObject()
    jsonObject.put("appid", ParamsUtils.getQSAppId(ctx))
    // The IMEI is read only when readPhone is true; otherwise the device key is still present but
    // empty, so the body always carries it.
    if (readPhone) {
      jsonObject.put("device", DeviceInfoUtils.getImei(ctx))
    } else {
      jsonObject.put("device", "")
    }
    jsonObject.put("oaid", MsaDeviceIdsHandler.getOaid())

    // openId is read at call time, so each report carries whatever value SdkBackgroundInfo holds
    // at that moment.
    jsonObject.put("who", SdkBackgroundInfo.getInstance().openId)
    jsonObject.put("event", eventType)
    jsonObject.put("campaign_id", ParamsUtils.getQSCampaignId(ctx))
    jsonObject.put("sub_channel", subChannel)
    // The detail goes in as a JSON-encoded string rather than a nested object, so {"a":1} is sent
    // as the text "{\"a\":1}".
    jsonObject.put("event_detail", eventDetail.toString())
    jsonObject.put("account_info", "")

    val param = SdkDrive.invokeSdkRequest(ctx, jsonObject.toString(), false)
    VolleyRequest.post(ctx, ApiEndpoints.getChannelPath(), JSONObject(param), listener)
  }

  /**
   * The caller's body is forwarded unchanged. The declared JSONException, which can come from
   * parsing the returned string, must be handled by Java callers.
   */
  @Throws(JSONException::class)
  fun phoneAuthLogin(ctx: Context, jsonObject: JSONObject, listener: IRequestCallback) {
    val param = SdkDrive.invokeSdkRequest(ctx, jsonObject.toString(), false)
    VolleyRequest.post(ctx, ApiEndpoints.getPhoneAuthLoginPath(), JSONObject(param), listener)
  }

  companion object NetworkClient {
    /**
     * SYNCHRONIZED means the first getInstance call from any thread creates the object exactly
     * once, and concurrent callers wait and then share it.
     */
    private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginRequests() }

    fun getInstance(): LoginRequests {
      return lazyInstance.value
    }
  }
}
