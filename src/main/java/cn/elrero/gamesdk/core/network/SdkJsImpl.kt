/*
 * Bridges JavaScript in a WebView to native code. Once an instance is added to a WebView, each
 * @JavascriptInterface method becomes callable from page scripts and turns the call into one
 * invocation of the supplied callback, with a JsAction code and a string payload. Methods without
 * arguments pass an empty payload, and boolean flags become "true" or "false". Strings are
 * forwarded as given, except in customView and loadUrlByBrowser, which inspect them to pick the
 * action. Several script names map to the same action, such as JavascriptSwitchUser and
 * choiceUser. WebView calls bridge methods off the main thread, so any view work in the callback
 * must be posted to the main thread.
 */
package cn.elrero.gamesdk.core.network

import android.webkit.JavascriptInterface
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

class SdkJsImpl(private val callback: (Int, String) -> Unit) {
  @JavascriptInterface
  fun JavascriptOpenTurntable(url: String) {
    Logger.d("JavascriptOpenTurntable")
    callback(JsAction.ACTION_OPEN_TURNABLE, url)
  }

  @JavascriptInterface
  fun JavascriptSwitchUser() {
    callback(JsAction.ACTION_SWITCH_ACCOUNT, "")
  }

  @JavascriptInterface
  fun authNeed() {
    Logger.d("authNeed")
    callback(JsAction.ACTION_AUTH_NEED, "")
  }

  @JavascriptInterface
  fun back() {
    callback(JsAction.ACTION_RETURN, "")
  }

  @JavascriptInterface
  fun changeFullTitle(title: String) {
    Logger.i("changeFullTitle")
    callback(JsAction.ACTION_CHANGE_TITLE, title)
  }

  @JavascriptInterface
  fun checkWe() {
    Logger.i("checkWe")
    callback(JsAction.ACTION_CHECK_WE, "")
  }

  @JavascriptInterface
  fun choiceUser() {
    Logger.i("choiceUser")
    callback(JsAction.ACTION_SWITCH_ACCOUNT, "")
  }

  @JavascriptInterface
  fun closeView() {
    Logger.i("closeView")
    callback(JsAction.ACTION_CLOSE, "")
  }

  @JavascriptInterface
  fun closeWebPageAndOpenUserCenter(url: String) {
    Logger.d("closeWebPageAndOpenUserCenter")
    // Only reports ACTION_CLOSE_TURNABLE with the url; anything else, such as opening another
    // page, is left to the callback.
    callback(JsAction.ACTION_CLOSE_TURNABLE, url)
  }

  @JavascriptInterface
  fun closeWebView() {
    callback(JsAction.ACTION_CLOSE, "")
  }

  @JavascriptInterface
  fun customView(data: String) {
    // Malformed JSON throws JSONException, which is not caught here, and data without a "type" key
    // triggers no callback at all.
    val jsonObject = JSONObject(data)
    if (JsonUtils.hasJsonKey(jsonObject, "type")) {
      // {"type":"common"} maps to ACTION_OPEN_COMM_WEBVIEW, and any other type value maps to the
      // chat action. The payload is re-serialized from the parsed object, so its spacing and key
      // order may differ from data.
      if (jsonObject.optString("type") == "common") {
        callback(JsAction.ACTION_OPEN_COMM_WEBVIEW, jsonObject.toString())
      } else {
        callback(JsAction.ACTION_OPEN_CHAT_WEBVIEW, jsonObject.toString())
      }
    }
  }

  @JavascriptInterface
  fun getCommon() {
    Logger.i("getCommon")
    callback(JsAction.ACTION_GET_COMMON, "")
  }

  @JavascriptInterface
  fun getQYStatus() {
    Logger.i("getQYStatus")
    callback(JsAction.ACTION_GET_QY_STATUS, "")
  }

  @JavascriptInterface
  fun inAppPurchasedRecord(orderId: String) {
    callback(JsAction.ACTION_GET_ORDER_ID, orderId)
  }

  @JavascriptInterface
  fun jumpPermissions() {
    Logger.i("jumpPermissions")
    callback(JsAction.ACTION_JUMP_PERMISSION_PAGE, "")
  }

  @JavascriptInterface
  fun loadUrlByBrowser(url: String) {
    // URLs with this scheme go through openq0q0 and raise ACTION_OPEN_QQ; every other URL, http
    // included, raises the browser action.
    if (!url.startsWith("mqqwpa://")) {
      callback(JsAction.ACTION_LOAD_BROWSER, url)
    } else {
      openq0q0(url)
    }
  }

  @JavascriptInterface
  fun networkRefresh() {
    Logger.i("networkRefresh")
    callback(JsAction.ACTION_REFRESH_WEBVIEW, "")
  }

  @JavascriptInterface
  fun noNetwork() {
    Logger.i("noNetwork")
    callback(JsAction.ACTION_NO_NETWORK, "")
  }

  @JavascriptInterface
  fun notification(isCanNotification: Boolean) {
    Logger.i("notification:$isCanNotification")
    // The flag reaches the callback as text, so true arrives as "true"; showBack does the same.
    callback(JsAction.ACTION_SHOW_RED_POINT, isCanNotification.toString())
  }

  @JavascriptInterface
  fun openFullView(data: String) {
    Logger.i("data:$data")
    callback(JsAction.ACTION_OPEN_COMM_FULL_WEBVIEW, data)
  }

  @JavascriptInterface
  fun openQY() {
    Logger.i("openQY")
    callback(JsAction.ACTION_OPEN_QIYU, "")
  }

  @JavascriptInterface
  fun openQYNeed() {
    Logger.i("openQYNeed")
    callback(JsAction.ACTION_OPEN_QIYU_NEED, "")
  }

  @JavascriptInterface
  fun openService(data: String) {
    Logger.i("openService")
    callback(JsAction.ACTION_OPEN_CHAT_WEBVIEW, data)
  }

  @JavascriptInterface
  fun openSmallView(data: String) {
    Logger.i("data:$data")
    callback(JsAction.ACTION_OPEN_COMM_WEBVIEW, data)
  }

  @JavascriptInterface
  fun openq0q0(url: String) {
    callback(JsAction.ACTION_OPEN_QQ, url)
  }

  @JavascriptInterface
  fun openw0x0() {
    callback(JsAction.ACTION_OPEN_WX, "")
  }

  @JavascriptInterface
  fun payNotify(result: String) {
    callback(JsAction.ACTION_PAY_RESULT, result)
  }

  @JavascriptInterface
  fun showBack(isShow: Boolean) {
    Logger.i("showBack:$isShow")
    callback(JsAction.ACTION_SHOW_BACK, isShow.toString())
  }

  @JavascriptInterface
  fun trackingPoint(event: String) {
    Logger.i("getQYStatus")
    callback(JsAction.ACTION_TRACKINGPOINT, event)
  }
}
