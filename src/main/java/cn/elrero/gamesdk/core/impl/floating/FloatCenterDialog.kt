/*
 * Shows a dialog hosting a WebView page and turns JavaScript requests from that page into native
 * actions. onCreate sizes the window, then bindViews configures the WebView, registers SdkJsImpl
 * under the name "YuanJS" with sdkJsCallback, and starts loading either the given url or a bundled
 * asset page. Every load is guarded by a ten-second timeout shared through handler and
 * timeoutRunnable. Each tag from the page is handled on the main thread by helpers that open other
 * apps, dialogs, settings or chat, push data back with evaluateJavascript, or log out through
 * LogoutCallback. The unread-count listener is registered in onCreate and removed in dismiss,
 * which also cancels the pending timeout.
 */
package cn.elrero.gamesdk.core.impl.floating

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.ParamsUtils
import cn.elrero.gamesdk.base.widget.loading.LoadingDialogUtils
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.analytics.AnalyticsManager
import cn.elrero.gamesdk.core.impl.floating.chat.ChatManager
import cn.elrero.gamesdk.core.impl.floating.chat.qiyu.QiyuReflector
import cn.elrero.gamesdk.core.impl.login.yuan.FullPortraitScreenWebviewActivity
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.yyxx.support.AppUtils
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils
import cn.yyxx.support.hawkeye.ToastUtils

import java.util.concurrent.atomic.AtomicLong

import kotlin.jvm.functions.Function1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 悬浮窗用户中心 dialog
 */
internal class FloatCenterDialog(
    private val activity: Activity, // 必须的 不能传入applicationContext
    private val url: String
) : Dialog(activity) {
    /**
     * Assigned in bindViews during onCreate, so show(), notifyQyStatus and the JavaScript handlers
     * can only use it once the dialog has been created.
     */
    private lateinit var webView: WebView

    /**
     * Ten seconds after each loadUrl, onLoadTimeout falls back to the asset page if progress has
     * not reached 100.
     */
    private val timeoutMillis = 10000L
    /**
     * Bound to the main looper so the timeout runs on the UI thread, where WebView calls must be
     * made.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Replaced on every loadUrl call, so dismiss and onProgressChanged remove only the latest one.
     * It is always assigned during bindViews, because both branches there end in loadUrl.
     */
    private lateinit var timeoutRunnable: Runnable

    /**
     * 点击间隔
     */
    private val clickIntervalMillis = 2000
    /**
     * Time of the last accepted showWebDialog call. It starts at 0, so the first call always
     * passes.
     */
    private val lastClickTime = AtomicLong(0)

    /**
     * 监听消息未读数
     */
    private val unreadCountListener: (Int) -> Unit = { count ->
        notifyQyStatus(count)
    }

    /**
     * Also hides the shared loading indicator, cancels the pending timeout and unregisters the
     * listener. The same unreadCountListener instance added in onCreate is passed here so that the
     * removal matches it.
     */
    override fun dismiss() {
        super.dismiss()
        LoadingDialogUtils.getInstance().hide()
        handler.removeCallbacks(timeoutRunnable)
        QiyuReflector.invokeVoid(
            "removeUnreadCountChangeListener",
            arrayOf(Function1::class.java),
            arrayOf(unreadCountListener)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back key and outside taps do not close the dialog; it closes through dismiss calls
        // from page actions or logout.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The transparent window background matches the transparent WebView background set in
        // bindViews, so only the page content is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // 通过LayoutInflater动态加载布局
        val contentView = LayoutInflater.from(context).inflate(
            ResUtils.getResId(
                context, "qs_core_floating_center", "layout"
            ), null
        )
        setContentView(contentView)

        // 设置页面全屏
        window?.decorView?.apply {
            setPadding(0, 0, 0, 0)
            // Lets the layout extend under the system bar areas while keeping insets stable.
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // 全面屏设置
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above, content may also draw into display-cutout areas on the
                // short edges.
                window?.attributes?.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // 设置弹窗大小
        window?.attributes?.apply {
            // The display size is divided with integer arithmetic before multiplying. A 2340x1080
            // landscape display gives width 234*6=1404 and height 108*8=864.
            if (SdkBackgroundInfo.instance.isLandscape) {
                width = (DensityUtils.getDisplayWidth(activity) / 10) * 6
                height = (DensityUtils.getDisplayHeigth(activity) / 10) * 8
                gravity = Gravity.CENTER
            } else {// 竖屏
                // Portrait example on a 1080x2340 display: height 23*42=966, because 2340/100
                // truncates to 23, and width 108*9=972.
                height = (DensityUtils.getDisplayHeigth(activity) / 100) * 42
                width = (DensityUtils.getDisplayWidth(activity) / 10) * 9
                gravity = Gravity.CENTER
            }
        }

        // 输入法弹出时调整页面大小
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Must run after setContentView because it looks the WebView up in contentView. It also
        // starts the first load.
        bindViews(contentView)
        // Counts reported after this registration go to notifyQyStatus until dismiss removes the
        // listener.
        QiyuReflector.invokeVoid(
            "addUnreadCountChangeListener",
            arrayOf(Function1::class.java),
            arrayOf(unreadCountListener)
        )
    }

    /**
     * On first use, super.show creates the dialog, running onCreate and assigning webView before
     * reload is called. Every later show reloads the current page.
     */
    override fun show() {
        super.show()
        webView.reload()
    }

    // 新消息标识
    private fun notifyQyStatus(count: Int) {
        // Only a positive count is pushed to the page. Zero sends nothing.
        if (count > 0) {
            webView.evaluateJavascript("javascript:wk.getQYStatus('{\"data\": true}')", null)
        }
    }

    private fun openWeChat() {
        // Launches the app by package name when it is installed, otherwise shows a toast.
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            context.startActivity(context.packageManager.getLaunchIntentForPackage("com.tencent.mm"))
        } else {
            ToastUtils.toastInfo(context, "请先安装微信")
        }
    }

    /**
     * 退出登录回调
     */
    private fun logout(): ICallback? {
        // Sends the logout request only when a float-logout callback is set. Returns that
        // callback, or null when none is set, in which case nothing is requested.
        QSCoreSdk.sFloatLogoutCallback?.let { callback ->
            LoginRequests.getInstance().logout(
                context, LogoutCallback(callback, this@FloatCenterDialog)
            )
            return callback
        }
        return null
    }

    private fun openChatService(data: String) {
        // Initializes chat with the page's data, shows it, then closes this dialog.
        ChatManager.instance.init(activity, data)
        ChatManager.instance.showChat()
        dismiss()
    }

    private fun showWebDialog(params: String) {
        val currentTime = System.currentTimeMillis()
        // Throttles repeated taps. With the last accepted call at 10000 ms, a call at 11500 (a
        // difference of 1500) is ignored, while one at 12001 is accepted and shows the loading
        // indicator.
        if (currentTime - lastClickTime.get() > clickIntervalMillis) {
            LoadingDialogUtils.getInstance().showAutoDiss(activity)
            lastClickTime.set(currentTime)
            CommWbviewDialog(
                context,
                params,
                ResUtils.getResId(activity, "IOSDialogStyle", "style")
            ).show()
        }
    }

    private fun showTurnableDialog(params: String) {
        TurnableDialog(context, params).show()
    }

    private fun openAppSettings() {
        // Opens this app's system details screen. NEW_TASK is added, and the activity starts only
        // when something resolves the intent.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    private fun loadDefaultPage() {
        // Used when offline, on host-lookup failure, on timeout or on request from the page. It
        // goes through loadUrl, so it is timed as well.
        loadUrl("file:///android_asset/static_page/index.html")
    }

    private fun openExternalUrl(url: String) {
        // Hands the string to whatever activity handles ACTION_VIEW for it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun loadUrl(urlString: String) {
        // Each load posts and stores a fresh timeout runnable, so later removeCallbacks calls
        // target this load's timeout.
        webView.loadUrl(urlString)
        timeoutRunnable = Runnable { onLoadTimeout() }
        handler.postDelayed(timeoutRunnable, timeoutMillis)
    }

    private fun onLoadTimeout() {
        // Progress below 100 at timeout means the page never finished. Loading stops and the asset
        // page replaces it, which arms a new timeout of its own.
        if (webView.progress < 100) {
            webView.stopLoading()
            loadDefaultPage()
            Logger.i("(webView.progress < 100)")
        }
    }

    private fun bindViews(contentView: View) {
        webView = contentView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"))
        webView.setBackgroundColor(Color.TRANSPARENT) //设置背景跟页面背景一致
        webView.isVerticalScrollBarEnabled = true //设置垂直滚动条可用

        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // Page calls on "YuanJS" reach sdkJsCallback. That property is initialized when
        // construction finishes, before onCreate calls this method.
        webView.addJavascriptInterface(SdkJsImpl(sdkJsCallback), "YuanJS")
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val settings = webView.settings
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 是否可以访问本地文件
        settings.allowFileAccess = true
        // 缩放相关
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        // 是否支持多窗口
        settings.setSupportMultipleWindows(false)
        // 启用DOM存储API
        settings.domStorageEnabled = true
        //是否启用JavaScript执行
        settings.javaScriptEnabled = true
        // 不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Keeps page text at 100 percent regardless of the system font scale. Together with
        // LOAD_NO_CACHE above, every load is fetched fresh.
        settings.setTextZoom(100)

        // 加载页面
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            // Online: the given url is loaded under the timeout.
            loadUrl(url)
        } else {
            // Offline: the asset page is loaded and the loading indicator is hidden immediately.
            loadDefaultPage()
            Logger.i("DeviceInfoUtils.isNetworkConnected(context)")
            LoadingDialogUtils.getInstance().hide()
        }

        webView.webViewClient = object : WebViewClient() {
            // 拦截Url加载
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Non-http(s) schemes return false and are left to the WebView. For http(s) with
                // back history, an UNKNOWN_TYPE hit test is left to the WebView, while any other
                // type is loaded explicitly and reported as handled. With no history, the WebView
                // loads the link itself.
                return if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    false
                } else if (view.canGoBack()) {
                    if (view.hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                        false
                    } else {
                        view.loadUrl(url)
                        true
                    }
                } else {
                    false
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                error?.apply {
                    // Only host-lookup failures switch to the asset page. Other errors leave the
                    // current page as it is.
                    if (error.errorCode == ERROR_HOST_LOOKUP) {
                        loadDefaultPage()
                    }
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any certificate error cancels the load instead of proceeding, and the loading
                // indicator is hidden so it does not stay up.
                handler?.cancel()
                LoadingDialogUtils.getInstance().hide()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            // 返回加载进度
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Completion hides the loading indicator and cancels the timeout, so onLoadTimeout
                // does not act on a finished page.
                if (newProgress == 100) {
                    LoadingDialogUtils.getInstance().hide()
                    handler.removeCallbacks(timeoutRunnable)
                }
            }
        }
    }

    /**
     * js 要执行的逻辑
     */
    private val sdkJsCallback: ((Int, String) -> Unit) = { tag, data ->
        CoroutineScope(Dispatchers.Main).launch {
            // Page calls arrive off the UI thread, so each one is handled inside a main-dispatcher
            // coroutine. Tags not listed fall through to the empty else.
            when (tag) {
                // 关闭弹窗
                JsAction.ACTION_CLOSE -> {
                    // The guard makes a close request on an already dismissed dialog do nothing.
                    if (isShowing) dismiss()
                }
                // 返回
                JsAction.ACTION_RETURN -> {
                    onBackPressed()
                }
                JsAction.ACTION_OPEN_QQ -> {
                    data?.apply { openQq(data) }
                }
                JsAction.ACTION_OPEN_WX -> {
                    openWeChat()
                }
                JsAction.ACTION_LOAD_BROWSER -> {
                    data?.apply {
                        openExternalUrl(data)
                    }
                }
                // 退出登录
                JsAction.ACTION_SWITCH_ACCOUNT -> {
                    // logout runs in a second coroutine queued on the main thread, so the dismiss
                    // below runs first. LogoutCallback checks isShowing before dismissing again.
                    CoroutineScope(Dispatchers.Main).launch {
                        logout()
                    }
                    if (isShowing) dismiss()
                }
                // 弹出网页弹窗
                JsAction.ACTION_OPEN_COMM_WEBVIEW -> {
                    data?.apply {
                        showWebDialog(data)
                    }
                }
                JsAction.ACTION_OPEN_TURNABLE -> {
                    data?.apply {
                        showTurnableDialog(data)
                    }
                }
                // 打开客服
                JsAction.ACTION_OPEN_CHAT_WEBVIEW -> {
                    openChatService(data)
                }
                // 重新加载页面
                JsAction.ACTION_REFRESH_WEBVIEW -> {
                    // Reloads the dialog's own url, not data, and the reload gets its own timeout.
                    data?.apply {
                        CoroutineScope(Dispatchers.Main).launch {
                            loadUrl(url)
                        }
                    }
                }
                // 无网络时加载本地页面
                JsAction.ACTION_NO_NETWORK -> {
                    CoroutineScope(Dispatchers.Main).launch {
                        loadDefaultPage()
                        Logger.i("JsAction.ACTION_NO_NETWORK")
                    }
                }
                JsAction.ACTION_JUMP_PERMISSION_PAGE -> {
                    openAppSettings()
                }
                JsAction.ACTION_OPEN_QIYU_NEED -> {
                    // Calls back into the page's openQYNeed function.
                    webView.evaluateJavascript("javascript:wk.openQYNeed()", null)
                }

                JsAction.ACTION_GET_QY_STATUS -> { // 查询是否有未读消息
                    // Count stays 0 if the reflective call throws or its result cannot be cast to
                    // Int, so nothing is sent in that case.
                    var count = 0
                    try {
                        count = QiyuReflector.invoke(
                            "getUnReadCount",
                            arrayOf(),
                            arrayOf()
                        ) as Int
                    } catch (e: Exception) {
                        Logger.i("java.lang.NoSuchMethodException:getUnReadCount")
                    }
                    if (count > 0) {
                        webView.evaluateJavascript("javascript:wk.getQYStatus('{\"data\": true}')", null)
                    }
                }

                // 向前端传递公共参数
                JsAction.ACTION_GET_COMMON -> {
                    CoroutineScope(Dispatchers.Main).launch {
                        val userCenterUrl = SdkLoginInfo.instance.floatUrlUserCenter
                        // Produces, for example, {"data":"<user center
                        // url>","campaign_id":"...","screen":"vertical"}, which is embedded in
                        // single quotes inside the getCommon call.
                        val gameJson = JSONObject().put("data", userCenterUrl)
                            .put("campaign_id", ParamsUtils.getQSCampaignId(context))
                        //获取横竖屏
                        if (SdkBackgroundInfo.instance.isLandscape) {
                            gameJson.put("screen", "horizontal")
                        } else {
                            gameJson.put("screen", "vertical")
                        }

                        webView.evaluateJavascript("javascript:wk.getCommon('$gameJson')", null)
                    }
                }
                // 打开客服页面
                JsAction.ACTION_OPEN_QIYU -> {
                    // Opens the service activity through QiyuReflector with two empty strings,
                    // then closes this dialog.
                    QiyuReflector.invokeVoid(
                        "openServiceActivity",
                        arrayOf(Activity::class.java, String::class.java, String::class.java),
                        arrayOf(activity, "", "")
                    )
                    dismiss()
                }

                JsAction.ACTION_TRACKINGPOINT -> {
                    Logger.e("trackingPoint$data")
                }
                JsAction.ACTION_OPEN_COMM_FULL_WEBVIEW -> {
                    // Closes this dialog before starting the activity. data must be a JSON object,
                    // since JSONObject throws otherwise, and a missing "screen" key becomes an
                    // empty string. The result returns to the host activity with request code
                    // 1025.
                    dismiss()
                    val intent = Intent(activity, FullPortraitScreenWebviewActivity::class.java)
                        .putExtra("json", data)
                        .putExtra("screen", JSONObject(data).optString("screen"))
                    activity.startActivityForResult(intent, 1025)
                }

                else -> {}
            }
        }
    }

    private fun openQq(qq: String) {
        if (TextUtils.isEmpty(qq) || "mqqwpa://" == qq) {//跳转QQ
            // 检查QQ是否安装
            if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
                // QQ 已安装，启动QQ
                context.startActivity(
                    context.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")
                )
            } else {
                // QQ 未安装，提示安装
                ToastUtils.toastInfo(context, "请先安装QQ")
            }
            return
        }
        // 跳转QQ群或QQ
        val intent = Intent.parseUri(qq, Intent.URI_INTENT_SCHEME)
        // The parsed intent keeps its action, data and categories. BROWSABLE is added and any
        // component or selector from the URI is cleared, so it resolves like a link rather than
        // targeting a named component.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        context.startActivity(intent)
    }

    /**
     * Handles the logout response. It holds the dialog to use its context and to close it.
     */
    class LogoutCallback(
        private val callback: ICallback,
        private val dialog: FloatCenterDialog
    ) : IRequestCallback {
        /**
         * Every response that reaches this method reports code 0 with a success message. It then
         * resets login info, re-runs analytics init with the dialog's context, and sets loginFlag
         * after the reset.
         */
        override fun onResponse(resultInfo: ResultInfo) {
            // 退出登录成功
            callback.onResult(0, "账号登出成功")
            SdkLoginInfo.instance.also { instance ->
                instance.reset() // 重置登录信息
                AnalyticsManager.instance.onAppInit(dialog.context)
                instance.loginFlag = true // 退出登录成功, 重置登录标识
            }
            // After the session reset, the float is removed and chat is released. The dialog is
            // dismissed only if it is still showing, since the switch-account path has usually
            // dismissed it already.
            FloatManager.getInstance().removeFloat() // 移除悬浮窗
            ChatManager.instance.release() //退出登录后释放客服
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
