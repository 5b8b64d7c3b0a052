package cn.elrero.gamesdk.core.network

import android.webkit.JavascriptInterface
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.JsonUtils
import org.json.JSONObject

/**
 * Each bridge method forwards a fixed code and a string payload to callback, with "" when there is
 * none. Several codes are shared: 1000 (closeView, closeWebView), 1007 (JavascriptSwitchUser,
 * choiceUser), 1010 (openService, customView), and 1012 (openSmallView, customView). The callback
 * runs on the WebView's bridge thread, not the main thread.
 */
class SdkJsImpl(private val callback: (Int, String) -> Unit) {
  @JavascriptInterface
  fun JavascriptOpenTurntable(url: String) {
    Logger.d("JavascriptOpenTurntable")
    callback(1008, url)
  }

  @JavascriptInterface
  fun JavascriptSwitchUser() {
    callback(1007, "")
  }

  @JavascriptInterface
  fun authNeed() {
    Logger.d("authNeed")
    callback(1013, "")
  }

  @JavascriptInterface
  fun back() {
    callback(1001, "")
  }

  @JavascriptInterface
  fun changeFullTitle(title: String) {
    Logger.i("changeFullTitle")
    callback(1017, title)
  }

  @JavascriptInterface
  fun checkWe() {
    Logger.i("checkWe")
    callback(1018, "")
  }

  @JavascriptInterface
  fun choiceUser() {
    Logger.i("choiceUser")
    callback(1007, "")
  }

  @JavascriptInterface
  fun closeView() {
    Logger.i("closeView")
    callback(1000, "")
  }

  @JavascriptInterface
  fun closeWebPageAndOpenUserCenter(url: String) {
    Logger.d("closeWebPageAndOpenUserCenter")
    callback(1009, url)
  }

  @JavascriptInterface
  fun closeWebView() {
    callback(1000, "")
  }

  @JavascriptInterface
  fun customView(data: String) {
    // Malformed data throws JSONException out of this method. JSON without a "type" key sends
    // nothing.
    val jsonObject = JSONObject(data)
    if (JsonUtils.hasJsonKey(jsonObject, "type")) {
      if (jsonObject.optString("type") == "common") {
        callback(1012, jsonObject.toString())
      } else {
        callback(1010, jsonObject.toString())
      }
    }
  }

  @JavascriptInterface
  fun getCommon() {
    Logger.i("getCommon")
    callback(1016, "")
  }

  @JavascriptInterface
  fun getQYStatus() {
    Logger.i("getQYStatus")
    callback(1024, "")
  }

  @JavascriptInterface
  fun inAppPurchasedRecord(orderId: String) {
    callback(1006, orderId)
  }

  @JavascriptInterface
  fun jumpPermissions() {
    Logger.i("jumpPermissions")
    callback(1015, "")
  }

  @JavascriptInterface
  fun loadUrlByBrowser(url: String) {
    if (!url.startsWith("mqqwpa://")) {
      callback(1004, url)
    } else {
      openq0q0(url)
    }
  }

  @JavascriptInterface
  fun networkRefresh() {
    Logger.i("networkRefresh")
    callback(1021, "")
  }

  @JavascriptInterface
  fun noNetwork() {
    Logger.i("noNetwork")
    callback(1022, "")
  }

  @JavascriptInterface
  fun notification(isCanNotification: Boolean) {
    Logger.i("notification:$isCanNotification")
    // The boolean arrives as "true" or "false".
    callback(1011, isCanNotification.toString())
  }

  @JavascriptInterface
  fun openFullView(data: String) {
    Logger.i("data:$data")
    callback(1014, data)
  }

  @JavascriptInterface
  fun openQY() {
    Logger.i("openQY")
    callback(1019, "")
  }

  @JavascriptInterface
  fun openQYNeed() {
    Logger.i("openQYNeed")
    callback(1023, "")
  }

  @JavascriptInterface
  fun openService(data: String) {
    Logger.i("openService")
    callback(1010, data)
  }

  @JavascriptInterface
  fun openSmallView(data: String) {
    Logger.i("data:$data")
    callback(1012, data)
  }

  @JavascriptInterface
  fun openq0q0(url: String) {
    callback(1002, url)
  }

  @JavascriptInterface
  fun openw0x0() {
    callback(1003, "")
  }

  @JavascriptInterface
  fun payNotify(result: String) {
    callback(1005, result)
  }

  @JavascriptInterface
  fun showBack(isShow: Boolean) {
    Logger.i("showBack:$isShow")
    callback(1020, isShow.toString())
  }

  @JavascriptInterface
  fun trackingPoint(event: String) {
    Logger.i("getQYStatus")
    callback(1025, event)
  }
}
