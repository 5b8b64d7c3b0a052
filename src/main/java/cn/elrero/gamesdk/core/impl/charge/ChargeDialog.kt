/*
 * Shows a payment page in a centered, untitled dialog WebView and reports the outcome through the
 * constructor callback as a code and a message: 2 with an order id, 1 or 0 for a finished payment,
 * and -2 when the user closes the dialog. All setup runs once from init: window size, WebView
 * settings, the close button, then loading the url or an offline message. The page sends action
 * codes through a JavaScript interface, jsCallback dispatches them, and answers go back by
 * evaluating JavaScript in the page. Navigations to payment and app-store schemes go to other apps
 * instead of loading. Dismissing destroys the WebView, so each instance serves one payment.
 */
package cn.elrero.gamesdk.core.impl.charge

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import cn.elrero.gamesdk.base.entity.EventData
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.eventrecord.EventRecordManager
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.base.widget.GifView
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.elrero.gamesdk.core.widget.dialog.FullScreenWbviewDialog
import cn.yyxx.support.AppUtils
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils
import cn.yyxx.support.hawkeye.ToastUtils

import java.net.URISyntaxException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 *  description : 充值Dialog
 */
class ChargeDialog(
    context: Context, private val url: String, private val callback: (code: Int, msg: String) -> Unit, theme: Int
) : Dialog(
    context, theme
) {
    /**
     * Assigned in setUpWebView from the inflated layout and stays null until then, so every use
     * goes through a safe call.
     */
    private var webView: WebView? = null
    private var loadingView: GifView? = null


    /**
     * Dispatches actions reported by the page through SdkJsImpl. Branches that touch the WebView
     * or show UI first move onto the main thread with a coroutine, because WebView methods must be
     * called on the main thread. The order-id and pay-result branches call the caller's callback
     * directly on whatever thread delivers the action.
     */
    private val jsCallback: (Int, String) -> Unit = { code: Int, result: String ->
        when (code) {
            JsAction.ACTION_CLOSE -> {
                // The isShowing check keeps a repeated close action from dismissing twice.
                CoroutineScope(Dispatchers.Main).launch {
                    if (isShowing) dismiss()
                }
            }
            JsAction.ACTION_OPEN_QQ -> openQqFromJs(result)
            JsAction.ACTION_OPEN_WX -> launchWeChatFromJs()
            JsAction.ACTION_GET_ORDER_ID -> {
                // An empty order id is dropped, so code 2 always carries a non-empty id.
                if (!TextUtils.isEmpty(result)) callback.invoke(2, result)
            }
            JsAction.ACTION_CHECK_WE -> {
                CoroutineScope(Dispatchers.Main).launch {
                    if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
                        // The page learns whether the hard-coded package is installed through a
                        // string 'true' or 'false' passed to its checkWe function.
                        webView?.evaluateJavascript("javascript:wk.checkWe('true')", null)
                    } else {
                        webView?.evaluateJavascript("javascript:wk.checkWe('false')", null)
                    }
                }
            }
            JsAction.ACTION_OPEN_COMM_FULL_WEBVIEW -> {
                CoroutineScope(Dispatchers.Main).launch {
                    showFullScreenWebFromJs(result)
                }
            }
            JsAction.ACTION_PAY_RESULT -> {
                callback.invoke(
                    if (!TextUtils.isEmpty(result) && result == "1") {
                        1
                    } else {
                        0
                    }, "支付流程完成"
                )
            }
            JsAction.ACTION_GET_COMMON -> {
                CoroutineScope(Dispatchers.Main).launch {
                    // Builds an object such as {"data":…, "campaign_id":…, "screen":"vertical"}
                    // and passes its JSON text to the page's getCommon function inside a quoted
                    // string.
                    val params = JSONObject().put("data", SdkLoginInfo.instance.floatUrlUserCenter)
                        .put("campaign_id", ParamsUtils.getQSCampaignId(context))
                    if (SdkBackgroundInfo.getInstance().isLandscape) {
                        params.put("screen", "horizontal")
                    } else {
                        params.put("screen", "vertical")
                    }
                    webView?.evaluateJavascript("javascript:wk.getCommon('$params')", null)
                }
            }
            JsAction.ACTION_TRACKINGPOINT -> {
                CoroutineScope(Dispatchers.Main).launch {
                    val event = try {
                        // A malformed payload falls back to an empty object, so the event is still
                        // recorded, with an empty event name from optString.
                        JSONObject(result)
                    } catch (e: Exception) {
                        JSONObject()
                    }

                    EventRecordManager.getInstance().recordEvent(
                        context, EventData().apply {
                            eventGroup = "pay"
                            eventName = event.optString("data")
                        })
                }
            }
        }
    }


    /**
     * Every way of closing, whether the close button or the page's close action, ends here, and
     * the WebView is destroyed right after the window goes away.
     */
    override fun dismiss() {
        super.dismiss()
        webView?.destroy()
    }

    /**
     * Runs after the property initializers above, so jsCallback already exists when setUpWebView
     * hands it to the JavaScript interface.
     */
    init {
        setUpDialog(context)
    }

    private fun setUpDialog(context: Context) {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(context).inflate(
            ResUtils.getResId(
                context, "qs_core_charge_dialog", "layout"
            ), null
        )
        setContentView(view)
        if (SdkBackgroundInfo.getInstance().isLandscape) {
            val lp = window?.attributes
            // Integer division truncates before scaling, so the size is slightly under the exact
            // percentage. For example, a first entry of 1920 gives 1920 / 100 * 67 = 19 * 67 =
            // 1273 instead of 1286.
            lp?.width = DensityUtils.getHeightAndWidth(context)[0] / 100 * 67
            lp?.height = DensityUtils.getHeightAndWidth(context)[1] / 100 * 90
            lp?.gravity = Gravity.CENTER
        } else {
            val lp = window?.attributes
            // Portrait uses 90% of the first entry and 45% of the second. For example, 1080 gives
            // 108 * 9 = 972, and 2340 gives 23 * 45 = 1035.
            lp?.width = DensityUtils.getHeightAndWidth(context)[0] / 10 * 9
            lp?.height = DensityUtils.getHeightAndWidth(context)[1] / 100 * 45
            lp?.gravity = Gravity.CENTER
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }


        setUpWebView(view)
        // Consumes back-key events with a repeat count of zero, which covers an ordinary press and
        // its release, so the back key does not cancel the dialog. The user must close it through
        // the close button or the page.
        setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0
        }
    }

    private fun showFullScreenWebFromJs(result: String) {
        FullScreenWbviewDialog(context, result, ResUtils.getResId(context, "qs_core_half_black_dialog", "style")).show()
    }


    private fun setUpWebView(view: View) {
        webView = view.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"))
        webView?.apply {
            isVerticalScrollBarEnabled = true
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            addJavascriptInterface(SdkJsImpl(jsCallback), "YuanJS")
            setBackgroundColor(Color.TRANSPARENT)
        }
        view.findViewById<RelativeLayout>(ResUtils.getResId(context, "rl_close", "id"))!!.apply {
            // The 1000 ms delay blocks a second tap on the close button until the delay passes.
            setOnClickListener(CloseListener(this, 1000, this@ChargeDialog))
        }
        webView?.apply {
            settings.run {
                setJavaScriptCanOpenWindowsAutomatically(true)
                allowFileAccess = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                setSupportZoom(true)
                builtInZoomControls = false
                useWideViewPort = true
                setSupportMultipleWindows(false)
                domStorageEnabled = true
                javaScriptEnabled = true
                //设置是否允许地理定位
                setGeolocationEnabled(true)
                setDatabasePath(this@ChargeDialog.context.getDir("databases", Context.MODE_PRIVATE).path)
                setGeolocationDatabasePath(this@ChargeDialog.context.getDir("geolocation", Context.MODE_PRIVATE).path)
                pluginState = WebSettings.PluginState.ON_DEMAND

                cacheMode = WebSettings.LOAD_NO_CACHE
            }
        }
        // createInstance must run before getInstance, which throws if no instance has been
        // created.
        CookieSyncManager.createInstance(context)
        CookieSyncManager.getInstance().sync()
        // When offline, a plain message page is shown instead of the url, and no page request is
        // made.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            webView?.loadUrl(url)
        } else {
            webView?.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null)
        }
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadingView?.setPaused(true)
                loadingView?.visibility = View.GONE
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error cancels the load, so the page does not appear over that
                // connection.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView, url: String
            ): Boolean {
                // Returning true stops the WebView from loading the url itself. Only the schemes
                // below are intercepted, and everything else returns false and loads normally.
                Logger.d("拦截的url $url")
                // Payment schemes are matched case-sensitively and opened through browsableIntent.
                // A parse failure or a missing app is only printed, and the navigation is still
                // swallowed.
                if (url.startsWith("weixin://wap/pay")) {
                    try {
                        view.context.startActivity(browsableIntent(url))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                } else if (url.startsWith("alipays://")) {
                    Logger.d("支付宝支付 $url")
                    try {
                        view.context.startActivity(browsableIntent(url))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                } else if (url.startsWith("openapp.jdmobile://")) {
                    Logger.d("jd支付 $url")
                    try {
                        view.context.startActivity(browsableIntent(url))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                } else if (url.startsWith("appmarket://", true) || url.startsWith(
                        "market://", true
                    ) || url.startsWith("mimarket://", true) || url.startsWith(
                        "honormarket://", true
                    ) || url.startsWith("vivomarket://", true) || url.startsWith(
                        "samsungapps://", true
                    ) || url.startsWith("oppomarket://", true)
                ) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        view.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        ToastUtils.toastInfo(view.context, "未找到可用的应用市场")
                    } catch (e: SecurityException) {
                        Logger.e("打开应用市场被系统拒绝")
                        ToastUtils.toastInfo(view.context, "无法打开应用市场")
                    }
                    return true
                }
                return false
            }
        }
    }


    /**
     * 从js回调中打开微信
     */
    private fun launchWeChatFromJs() {
        openWeChatApp()
    }


    private fun openWeChatApp() {
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
            context.startActivity(intent)
        } else {
            ToastUtils.toastInfo(context, "请先安装微信")
        }
    }


    private fun openQqFromJs(result: String?) {
        openQq(result)
    }

    /** A page's intent URI opened only as a browsable link: it may name no component or selector. */
    private fun browsableIntent(uri: String?): Intent =
        Intent.parseUri(uri, Intent.URI_INTENT_SCHEME).apply {
            // With the browsable category and no explicit component or selector, the intent
            // resolves only to activities that accept browsable links. A malformed uri makes
            // parseUri throw URISyntaxException, which each caller catches.
            addCategory(Intent.CATEGORY_BROWSABLE)
            component = null
            selector = null
        }

    /**
     * 打开QQ
     */
    private fun openQq(value: String?) {
        // An empty value or the bare scheme literal cannot name a chat, so that case just opens
        // the app's launcher activity when it is installed.
        if (!TextUtils.isEmpty(value) && "mqqwpa://" != value) {
            try {
                context.startActivity(browsableIntent(value))
            } catch (e: URISyntaxException) {
                //启动QQ失败
                e.printStackTrace()
            } catch (e: ActivityNotFoundException) {
                ToastUtils.toastInfo(context, "请先安装QQ")
            }
        } else {
            if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
                val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")
                context.startActivity(intent)
            } else {
                ToastUtils.toastInfo(context, "请先安装QQ")
            }
        }
    }

    /**
     * Reports cancellation with code -2 on every tap, even when the dialog was already dismissed.
     */
    private class CloseListener(
        private val view: View, private val delayMillis: Long, private val dialog: ChargeDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Disabling the view before dismissing means rapid taps cannot report -2 more than
            // once within the delay.
            view.isClickable = false
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            dialog.callback.invoke(-2, "取消支付")
            // Runs the re-enable on the view's handler after delayMillis.
            view.postDelayed(EnableClickRunnable(view), delayMillis)
        }

        private class EnableClickRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }

    }

}
