/*
 * Shows a web page full screen under a title bar with back, refresh and close buttons, and draws a
 * small loading animation over the page while it loads. onCreate reads a JSON string from the
 * "json" intent extra. initWebView configures the WebView, takes the page address from the "data"
 * field and starts loading it, and initViews sets the title from "title" and wires up the buttons.
 * Every load goes through loadUrl, which shows the loading view and arms a ten-second timeout on
 * the shared main-thread handler. Reaching progress 100 hides the view and cancels the timeout;
 * running out of time loads the bundled error page instead. Script on the page talks back through
 * the object registered as YuanJS, and sdkCallback turns its events into navigation, title, logout
 * and settings actions.
 */
package cn.elrero.gamesdk.core.impl.login.yuan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.widget.GifView
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.floating.FloatCenterDialog
import cn.elrero.gamesdk.core.impl.floating.FloatManager
import cn.elrero.gamesdk.core.impl.floating.chat.ChatManager
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.yyxx.support.AndroidBug5497Workaround
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class FullPortraitScreenWebviewActivity : Activity() {
    lateinit var webView: WebView
    lateinit var url: String
    lateinit var backView: ImageView
    /**
     * This class never assigns it. Because it is internal, code in the same module may set it
     * before a switch-account event; otherwise the dismiss call in sdkCallback does nothing.
     */
    internal var floatDialog: FloatCenterDialog? = null
    lateinit var titleView: TextView
    private lateinit var json: String
    private lateinit var context: Context
    /**
     * Used by loadUrl as the delay before checking whether a load is still below progress 100.
     */
    private val timeoutMillis = 10 * 1000L // 设置超时时间为 10 秒
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread, where WebView calls
     * must be made.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * loadUrl replaces this on every call and removes the previous one first, so at most one
     * timeout check is pending at a time.
     */
    private lateinit var timeoutRunnable: Runnable
    /**
     * Stays null until initViews creates it, which is why showLoading and hideLoading both check
     * for null.
     */
    private var loadingView: GifView? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Appending "" always gives a non-null String; a missing extra becomes the literal text
        // "null".
        json = intent.getStringExtra("json") + ""
        // Only the exact value "horizontal" forces landscape. Any other value, or none, keeps the
        // orientation from the manifest.
        if (intent.getStringExtra("screen") + "" == "horizontal") {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        // Instruct the app to use the 'never' cutout mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
        }
        //改变状态栏颜色
        window.statusBarColor = Color.BLACK
        // The layout is looked up by name at runtime through ResUtils rather than through a
        // generated R constant.
        val view = LayoutInflater.from(this)
            .inflate(
                ResUtils.getResId(
                    this,
                    "qs_core_full_screen_portrait_webview_dialog",
                    "layout"
                ), null
            )
        setContentView(view)
        context = this
        AndroidBug5497Workaround.assistActivity(this)
        // initWebView runs before initViews, so the first loadUrl finds loadingView still null and
        // showLoading does nothing. The GifView added afterwards is visible by default, and it
        // stays up until progress reaches 100.
        initWebView(view, this)
        initViews(view, this)
    }

    private fun initViews(view: View, context: Context) {
        // 获取标题
        titleView = view.findViewById(ResUtils.getResId(context, "tv_title", "id"))
        // The JSON is parsed a second time here. optString returns an empty string when "title" is
        // absent, which leaves the title blank.
        val jsonObject = JSONObject(json)
        titleView.setText(jsonObject.optString("title"))
        // 返回按钮
        backView = view.findViewById(ResUtils.getResId(context, "iv_back_view", "id"))
        // Each button listener disables its own view for 1000 ms after a click, so rapid repeated
        // taps are ignored.
        backView.setOnClickListener(BackButtonClickListener(backView, 1000, this))

        // 刷新按钮
        val refreshView: ImageView = view.findViewById(
            ResUtils.getResId(
                context,
                "iv_refresh_view",
                "id"
            )
        )
        refreshView.setOnClickListener(RefreshButtonClickListener(refreshView, 1000, this))
        // 关闭按钮
        val closeView: ImageView =
            view.findViewById(ResUtils.getResId(context, "iv_close_view", "id"))
        closeView.setOnClickListener(CloseButtonClickListener(closeView, 1000, this))
        // 在初始化 WebView 后加载 GIF 动画
        val webviewContainer: FrameLayout = view.findViewById(
            ResUtils.getResId(
                context,
                "qs_core_webview_container",
                "id"
            )
        )
        // Created as MATCH_PARENT, then overridden below to a 50 dp square centred in the
        // container.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        params.height =
            DensityUtils.dip2px(context, 50f)
        params.width =
            DensityUtils.dip2px(context, 50f)
        params.gravity = Gravity.CENTER
        loadingView = GifView(context)
        // 设置 GIF 图片
        loadingView!!.setGifResource(ResUtils.getResId(context, "qs_base_comm_loading", "mipmap"))
        // Added last, so the FrameLayout draws it above the children it already holds.
        webviewContainer.addView(loadingView, params)
    }


    /**
     * 初始化WebView
     * @param view
     * @param context
     */
    private fun initWebView(view: View, context: Context) {
        webView = view.findViewById<WebView>(
            ResUtils.getResId(
                context,
                "qs_core_webview",
                "id"
            )
        )
        webView.isVerticalScrollBarEnabled = true                      // 设置垂直滚动条显示
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // sdkCallback is a property initializer, so it has already run during construction and is
        // non-null here even though it is declared further down. Page script reaches it as
        // window.YuanJS.
        webView.addJavascriptInterface(SdkJsImpl(sdkCallback), "YuanJS")
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webView.settings.setAllowFileAccess(true)                      // 设置可以访问文件
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS // 支持内容重新布局
        webView.settings.setSupportZoom(true)                          // 支持缩放
        webView.settings.setBuiltInZoomControls(false)                 // 隐藏原生的缩放控件
        webView.settings.setUseWideViewPort(true)                      // 支持 viewport 宽度
        webView.settings.setSupportMultipleWindows(false)              // 不支持多窗口
        webView.settings.setDomStorageEnabled(true)                    // 设置开启 DOM 存储
        webView.settings.setJavaScriptEnabled(true)                    // 设置启用 JS 脚本
        webView.settings.setGeolocationEnabled(true)                   // 设置启用地理定位
        // With no cache, every load, reload and retry fetches from the network, so the timeout
        // also covers a slow connection.
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)       // 设置不使用缓存
        webView.settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).path) // 设置数据库路径
        webView.settings.setGeolocationDatabasePath(
            context.getDir(
                "geolocation",
                0
            ).path
        ) // 设置地理定位数据库路径
        webView.settings.setPluginState(WebSettings.PluginState.ON_DEMAND) // 设置当需要时加载插件
        // Fixes text at 100% so the system font-size setting does not rescale the page.
        webView.settings.textZoom = 100 // 设置内置显示100%比例

        // 获取软件盘的高度
        webView.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    adjustScrollForKeyboard(this@FullPortraitScreenWebviewActivity)
                }
            })

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Any progress below 100 leaves the loading view and the pending timeout in place.
                // This also covers reloads from the refresh button, which never arm a timeout of
                // their own.
                if (newProgress == 100) {
                    // 隐藏 Loading 界面
                    hideLoading()
                    // 取消超时检测
                    handler.removeCallbacks(timeoutRunnable)
                }
            }
        }
        CookieSyncManager.createInstance(context)
        CookieSyncManager.getInstance().sync()
        val jobj = JSONObject(json)
        // optString yields an empty string if "data" is missing, and that empty string is what
        // gets loaded.
        url = jobj.optString("data")
        // When offline, the bundled page is loaded straight away and no remote request is
        // attempted.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            loadUrl(url)
        } else {
            // 加载错误页面
            loadErrorPage()
            hideLoading()
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // A link is reloaded in this view and consumed only when it is http or https, the view
            // already has history, and the hit test type is known. For example, on the first page
            // canGoBack is false, so the method returns false and the WebView loads the link
            // itself. Other schemes also return false.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 只处理 http/https 链接
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // WebView 无法返回上一页面时不拦截
                    if (view.canGoBack()) {
                        // 点击类型未知时不拦截
                        val result = view.hitTestResult
                        // Navigation that does not come from a tapped element reports
                        // UNKNOWN_TYPE, so it is left to the WebView's default handling.
                        if (result.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false
                        }
                        // 加载新的网址
                        view.loadUrl(url)
                        return true
                    }
                }
                return false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures count, so a failed image or script leaves the page
                // alone. Of those, only a host-lookup failure shows the error page; other error
                // codes fall through to the timeout.
                if (error != null && request?.isForMainFrame == true) {
                    if (error.errorCode == ERROR_HOST_LOOKUP) {
                        // 加载错误页面
                        loadErrorPage()
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // Any certificate error cancels the load. If progress then stays below 100, the
            // timeout replaces the page with the error page.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // 证书校验失败时终止加载
                handler?.cancel()
                return
            }
        }
    }


    // WebView 事件回调监听
    private val sdkCallback: Function2<Int, String, Unit> = { event, description ->
        when (event) {
            JsAction.ACTION_RETURN -> CoroutineScope(Dispatchers.Main).launch {
                // The activity does not override onBackPressed, so the default behaviour applies
                // and the activity finishes.
                onBackPressed()
            }

            JsAction.ACTION_CLOSE, JsAction.ACTION_CLOSE_TURNABLE -> CoroutineScope(
                Dispatchers.Main
            ).launch {
                finish()
            }

            JsAction.ACTION_JUMP_PERMISSION_PAGE -> {
                // 跳转页面权限设置
                openAppSettings()
            }

            JsAction.ACTION_SWITCH_ACCOUNT -> {
                // 退出登录
                CoroutineScope(Dispatchers.Main).launch {
                    floatDialog?.dismiss()
                    // The value logout returns is ignored here; a null global callback simply
                    // means no logout request is sent.
                    logout()
                }
            }

            JsAction.ACTION_CHANGE_TITLE ->
                CoroutineScope(Dispatchers.Main).launch {
                    titleView.text = description
                }


            JsAction.ACTION_TRACKINGPOINT ->
                Logger.e("trackingPoint$description")

            JsAction.ACTION_SHOW_BACK -> CoroutineScope(Dispatchers.Main).launch {
                // Only the exact text "true" shows the back button. Any other value hides it and
                // removes it from the layout.
                val visible = description == "true"
                if (visible) {
                    backView.visibility = View.VISIBLE
                } else {
                    backView.visibility = View.GONE
                }
            }

            /******错误处理,重新加载 */
            JsAction.ACTION_REFRESH_WEBVIEW -> CoroutineScope(Dispatchers.Main).launch {
                // Reloads the address originally passed in "data", not the page currently shown,
                // and arms a fresh timeout.
                loadUrl(url)
            }

            JsAction.ACTION_NO_NETWORK -> CoroutineScope(Dispatchers.Main).launch {
                loadErrorPage()
            }
        }
    }

    /**
     * Does nothing unless QSCoreSdk.sFloatLogoutCallback is set. On a response it reports code 0
     * without inspecting resultInfo, resets the login state, removes the floating view, releases
     * chat, and sets loginFlag to true. It then finishes the activity unless it is already
     * finishing. It returns the callback it found, or null.
     */
    fun logout(): ICallback? {
        val logoutCallback = QSCoreSdk.sFloatLogoutCallback
        if (logoutCallback != null) {
            val callback: IRequestCallback = object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    logoutCallback.onResult(0, "账号登出成功")
                    val sdkLoginInfo = SdkLoginInfo.instance
                    sdkLoginInfo.reset()
                    FloatManager.getInstance().removeFloat()
                    ChatManager.instance.release()
                    SdkLoginInfo.instance.loginFlag = true
                    if (!this@FullPortraitScreenWebviewActivity.isFinishing) {
                        this@FullPortraitScreenWebviewActivity.finish()
                    }
                }
            }
            LoginRequests.getInstance().logout(context, callback)
        }
        return logoutCallback
    }

    fun loadErrorPage() {
        // Goes through loadUrl, so the bundled page also gets the loading view and its own
        // ten-second timeout.
        loadUrl("file:///android_asset/static_page/index.html")
    }


    // 显示 Loading 界面
    private fun showLoading() {
        if (loadingView != null) {
            loadingView!!.setPaused(false)
            loadingView!!.setVisibility(View.VISIBLE)
        }
    }

    // 隐藏 Loading 界面
    private fun hideLoading() {
        if (loadingView != null) {
            loadingView!!.setPaused(true)
            loadingView!!.setVisibility(View.GONE)
        }
    }

    /**
     * 点击关闭按钮点击事件
     */
    class CloseButtonClickListener(
        private val view: View,
        private val delayTime: Long,
        private val activity: FullPortraitScreenWebviewActivity
    ) :
        View.OnClickListener {
        /**
         * Finishes first and then schedules re-enabling on the button, which still runs if the
         * view is alive after 1000 ms.
         */
        override fun onClick(v: View) {
            // 禁用按钮的点击事件
            view.isClickable = false
            // 关闭窗口
            activity.finish()
            // 启动定时器，在一段时间后重新启用按钮的点击事件
            view.postDelayed(CloseButtonReenableRunnable(view), delayTime)
        }

        private class CloseButtonReenableRunnable(private val button: View) : Runnable {
            override fun run() {
                // 重新启用按钮的点击事件
                button.isClickable = true
            }
        }
    }

    /**
     * 点击刷新按钮点击事件
     */
    class RefreshButtonClickListener(
        private val view: View,
        private val delayTime: Long,
        private val activity: FullPortraitScreenWebviewActivity
    ) :
        View.OnClickListener {
        /**
         * reload repeats the current page rather than the original address. It bypasses loadUrl,
         * so no loading view is shown and no timeout is armed.
         */
        override fun onClick(v: View) {
            view.isClickable = false
            // 刷新窗口
            activity.webView.reload()
            // 启动定时器，在一段时间后重新启用按钮的点击事件
            view.postDelayed(RefreshButtonReenableRunnable(view), delayTime)
        }

        private class RefreshButtonReenableRunnable(private val button: View) : Runnable {
            override fun run() {
                // 重新启用按钮的点击事件
                button.isClickable = true
            }
        }
    }


    /**
     * 点击返回按钮点击事件
     */
    class BackButtonClickListener(
        private val button: View,
        private val delayTime: Long,
        private val activity: FullPortraitScreenWebviewActivity
    ) :
        View.OnClickListener {
        /**
         * The button does not navigate the WebView history itself. It asks the page's
         * wk.clickBack() script to decide, and the page can answer through ACTION_RETURN. The
         * result callback is null, so any return value is discarded.
         */
        override fun onClick(v: View) {
            button.isClickable = false
            CoroutineScope(Dispatchers.Main).launch {
                activity.webView.evaluateJavascript(
                    "javascript:wk.clickBack()",
                    null
                )
            }
            button.postDelayed(BackButtonReenableRunnable(button), delayTime)
        }

        private class BackButtonReenableRunnable(private val button: View) : Runnable {
            override fun run() {
                button.isClickable = true
            }
        }
    }


    /**
     * 关闭窗口
     */
    override fun finish() {
        super.finish()
        // Removing the pending timeout here stops it from calling stopLoading or loading the error
        // page on the WebView that was just destroyed.
        webView!!.destroy()
        // 关闭 Loading 界面
        hideLoading()
        // 取消超时检测
        handler.removeCallbacks(timeoutRunnable)
    }


    /**
     * Steps run in this order: show loading, start the load, drop the previous timeout, arm a new
     * one. For example, a call at t=0 that is stuck at progress 60 when t=10 s is stopped and
     * replaced by the error page, and that page arms another 10 s check.
     */
    private fun loadUrl(targetUrl: String) {
        // 加载网页
        showLoading()
        webView.loadUrl(targetUrl)
        // 设置超时检测任务，先取消上一次加载的检测
        if (::timeoutRunnable.isInitialized) handler.removeCallbacks(timeoutRunnable)
        timeoutRunnable = Runnable {
            if (webView.progress < 100) {
                webView.stopLoading()
                // 停止加载
                loadErrorPage() // 加载错误页面
            }
        }
        // 延迟执行超时检测任务
        handler.postDelayed(timeoutRunnable, timeoutMillis)
    }


    // 跳转页面权限设置
    private fun openAppSettings() {
        // Opens this app's system details screen. The resolveActivity check skips the launch when
        // no activity handles the intent, instead of throwing.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        // NEW_TASK is added because startActivity is called through the stored Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    private fun adjustScrollForKeyboard(mActivity: FullPortraitScreenWebviewActivity) {
        val r = Rect()
        mActivity.webView.getWindowVisibleDisplayFrame(r)
        val screenHeight: Int = mActivity.webView.getRootView().getHeight()
        // The height is the part of the root view below the visible window frame. For example,
        // with a root height of 2000 px and a visible bottom of 2000, the keypad height is 0. That
        // is below the 300 px limit (15%), so the view scrolls back to the top. With an 800 px
        // keyboard the visible bottom is 1200, the keypad height of 800 is at least 300, and the
        // scroll position is kept.
        val keypadHeight = screenHeight - r.bottom

        if (keypadHeight < screenHeight * 0.15) {
            // 键盘已关闭
            mActivity.webView.scrollTo(0, 0)
        }
    }
}
