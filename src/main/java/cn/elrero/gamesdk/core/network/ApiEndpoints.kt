/*
 * Keeps the server URLs for the login, SMS and reporting APIs in one process-wide object. Each
 * path starts as a bare relative path. initialize reads the host model from the context and
 * rewrites every path into base URL plus version plus path, so the getters return only relative
 * paths until initialize has run. The host model is also kept for other code and exposed to Java
 * as a static through getHostModel.
 */
package cn.elrero.gamesdk.core.network

import android.content.Context
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.yyxx.support.HostModelUtils

object ApiEndpoints {

  /**
   * Stays empty when the host model is anything but 1, 2 or 3, and then every path becomes just
   * "/v1" plus its relative path.
   */
  private var baseUrl: String = ""
  private var smsSendPath: String = "/sms/send"
  private var accountRegisterPath: String = "/user/account_register"
  private var accountLoginPath: String = "/user/account_login"
  private var autoLoginPath: String = "/user/auto_login"
  private var cmccLoginPath: String = "/user/cmcc_login"
  private var phoneRegisterPath: String = "/user/phone_register"
  private var phoneLoginPath: String = "/user/phone_login"
  private var guestPath: String = "/user/guest"
  private var loginOutPath: String = "/user/loginout"
  private var getOidPath: String = "/report/getOid"
  private var channelPath: String = "/report/channel"
  private var channelLoginPath: String = "/user/channelLogin"
  private var phoneAuthLoginPath: String = "/user/phoneAuthLogin"
  /**
   * Holds 1 until initialize replaces it with the value from HostModelUtils.
   */
  private var hostModel = 1

  @JvmStatic
  fun getHostModel(): Int {
    return hostModel
  }

  fun getAccountLoginPath(): String {
    return accountLoginPath
  }

  fun getLoginOutPath(): String {
    return loginOutPath
  }

  fun getAccountRegisterPath(): String {
    return accountRegisterPath
  }

  fun getChannelPath(): String {
    return channelPath
  }

  fun getAutoLoginPath(): String {
    return autoLoginPath
  }

  fun getGetOidPath(): String {
    return getOidPath
  }

  fun getGuestPath(): String {
    return guestPath
  }

  fun getPhoneAuthLoginPath(): String {
    return phoneAuthLoginPath
  }

  fun getPhoneLoginPath(): String {
    return phoneLoginPath
  }

  fun getSmsSendPath(): String {
    return smsSendPath
  }

  fun initialize(ctx: Context) {
    // Must be set before resolveBaseUrl runs, because the base URL is chosen from it.
    hostModel = HostModelUtils.getHostModel(ctx)
    resolveBaseUrl(ctx)
  }

  // Host models 1 and 2 use the test environment, 3 the online one; every path gets the base URL and version prefix.
  private fun resolveBaseUrl(ctx: Context) {
    when (hostModel) {
      1, 2 -> baseUrl = ParamsUtils.getQsTestEnv(ctx)
      3 -> baseUrl = ParamsUtils.getQsOnlineEnv(ctx)
    }
    // Each line prepends to the field's current value, so the result assumes the field still holds
    // its relative path; with base URL B, smsSendPath becomes B + "/v1/sms/send".
    val apiVersion = "/v1"
    smsSendPath = baseUrl + apiVersion + smsSendPath
    accountRegisterPath = baseUrl + apiVersion + accountRegisterPath
    accountLoginPath = baseUrl + apiVersion + accountLoginPath
    autoLoginPath = baseUrl + apiVersion + autoLoginPath
    cmccLoginPath = baseUrl + apiVersion + cmccLoginPath
    phoneRegisterPath = baseUrl + apiVersion + phoneRegisterPath
    phoneLoginPath = baseUrl + apiVersion + phoneLoginPath
    guestPath = baseUrl + apiVersion + guestPath
    loginOutPath = baseUrl + apiVersion + loginOutPath
    getOidPath = baseUrl + apiVersion + getOidPath
    channelPath = baseUrl + apiVersion + channelPath
    channelLoginPath = baseUrl + apiVersion + channelLoginPath
    phoneAuthLoginPath = baseUrl + apiVersion + phoneAuthLoginPath
  }
}
