/*
 * Shows a full-screen dialog that hosts a WebView. The WebView loads the URL and title found in a
 * JSON string, and its page talks back through a JavaScript bridge named YuanJS. The jsCallback
 * lambda turns each bridge action code into work on the main thread: closing, going back, logging
 * out, retitling, reloading or switching to the bundled offline page. Each load starts a 10-second
 * timer. Reaching 100% progress cancels it. A timeout, or a failed host lookup on the main frame,
 * replaces the page with the offline asset. dismiss destroys the WebView and cancels the timer, so
 * the WebView cannot be used once the dialog is dismissed.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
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
import cn.elrero.gamesdk.base.widget.GifView
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.floating.FloatManager
import cn.elrero.gamesdk.core.impl.floating.chat.ChatManager
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Expects json to be an object whose "title" is shown in the header and whose "data" is the URL to
 * load; a missing key reads as an empty string through optString.
 */
class FullScreenWbviewDialog(context: Context, json: String, themeResId: Int) :
    Dialog(context, themeResId) {
    private var jsonData: String
    private lateinit var url: String
    private lateinit var titleView: TextView
    private lateinit var webView: WebView
    private lateinit var backView: ImageView
    /**
     * Holds the timer for the most recent load only; each new load removes the previous runnable
     * before replacing it, so at most one timeout is pending at a time.
     */
    private lateinit var timeoutRunnable: Runnable

    private var loadingView: GifView? = null

    private val handler = Handler(Looper.getMainLooper())  // 主线程的Handler
    private val timeoutMillis: Long = 10000  // 设置超时为10秒


    init {
        this.jsonData = json
    }

    /**
     * Applies the layout and the window flags before initWebView and initView, and initWebView
     * runs first because the button listeners set up in initView call into webView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCanceledOnTouchOutside(true)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = LayoutInflater.from(context!!).inflate(
            ResUtils.getResId(
                context,
                "qs_core_comm_full_screen_webview_dialog",
                "layout"
            ), null
        )
        setContentView(contentView)
        var window = this.window
        if (window != null) {
            // 取消系统状态栏和导航栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the status and navigation bars are hidden through the insets
                // controller, and a swipe shows them briefly; older versions fall back to the
                // fullscreen window flag.
                window.setDecorFitsSystemWindows(false)
                window.insetsController?.apply {
                    hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            // 取消刘海屏占位
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // NEVER keeps the content out of the display cutout area, so the header is not
                // drawn under a notch.
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            }
            // 设置宽高
            window.attributes.gravity = Gravity.CENTER
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // The setCanceledOnTouchOutside(true) call above is overridden here, because initView
        // later turns off both outside-touch and back-key cancelling.
        initWebView(contentView)
        initView(contentView)
    }


    private fun initView(view: View) {
        // 点击外部或返回键时不关闭对话框
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)

        titleView = view.findViewById<TextView>(
            ResUtils.getResId(context, "tv_title", "id")
        )
        // Parses jsonData again; only "title" is read here, while initWebView reads "data" on its
        // own.
        val dataObj = JSONObject(jsonData)
        val title = dataObj.optString("title")
        this.titleView.text = title

        this.backView = view.findViewById<ImageView>(
            ResUtils.getResId(context, "iv_back_view", "id")
        )
        // The back button does not navigate the WebView itself: it calls wk.clickBack() in the
        // page, so the page decides what back means. Each button is disabled for 1000 ms after a
        // tap so that a double tap fires only once.
        backView.setOnClickListener {
            it!!.isClickable = false
            CoroutineScope(Dispatchers.Main).launch {
                webView.evaluateJavascript("javascript:wk.clickBack()", null)
            }
            it.postDelayed(
                { it.isClickable = true },
                1000
            )
        }

        val refreshView = view.findViewById<ImageView>(
            ResUtils.getResId(context, "iv_refresh_view", "id")
        )
        refreshView.setOnClickListener {
            it!!.isClickable = false
            // Reload bypasses loadUrlWithTimeout, so it shows the spinner but starts no new
            // timeout; the spinner is hidden when progress next reaches 100.
            webView.reload()
            showLoading()
            it.postDelayed(
                { it.isClickable = true },
                1000
            )
        }

        val closeView = view.findViewById<ImageView>(
            ResUtils.getResId(context, "iv_close_view", "id")
        )
        closeView.setOnClickListener {
            it!!.isClickable = false
            this.dismiss()
            it.postDelayed(
                { it.isClickable = true },
                1000
            )
        }


    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(view: View) {
        // Sets up the bridge, the settings and the clients, and starts the first load. The loading
        // spinner is built at the end, so during that first load loadingView is still null and
        // showLoading leaves it alone.
        webView = view.findViewById<WebView>(
            ResUtils.getResId(context, "qs_core_webview", "id")
        )


        //添加h5调用接口
        webView.addJavascriptInterface(SdkJsImpl(jsCallback), "YuanJS")
        // With javaScriptEnabled and the YuanJS interface, the page can call SdkJsImpl, which
        // reports back through jsCallback with an action code and a result string.
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.allowFileAccess = true // 设置可以访问文件
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING //支持自动适配字体大小
        webView.settings.setSupportZoom(true) //支持缩放
        webView.settings.builtInZoomControls = false // 关闭内置缩放控件
        webView.settings.useWideViewPort = true // 使用宽视口
        webView.settings.setSupportMultipleWindows(false)
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setGeolocationEnabled(true)
        // Caching is off, both here and again further down, so every load and reload fetches from
        // the network.
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.settings.setDatabasePath(
            webView.context.getDir(
                "databases",
                Context.MODE_PRIVATE
            ).path
        )
        webView.settings.setGeolocationDatabasePath(
            webView.context.getDir(
                "geolocation",
                Context.MODE_PRIVATE
            ).path
        )
        webView.settings.setPluginState(WebSettings.PluginState.ON_DEMAND)
        webView.settings.textZoom = 100
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView.settings.setLoadWithOverviewMode(true)
        webView.settings.databaseEnabled = true
        webView.setVerticalScrollBarEnabled(false)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // Runs after every layout pass, which includes the keyboard showing or hiding, to reset
        // the scroll once the keyboard has gone.
        webView.viewTreeObserver.addOnGlobalLayoutListener {
            adjustScrollForKeyboard(this)
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress reaching 100 is the only signal that ends a load's timeout;
                // onPageFinished does nothing extra.
                if (newProgress == 100) {
                    // 页面加载完成，隐藏 loading
                    hideLoading()
                    handler.removeCallbacks(timeoutRunnable)  // 取消超时任务
                }
            }
        }

        CookieSyncManager.createInstance(context)
        CookieSyncManager.getInstance().sync()
        val dataObj = JSONObject(jsonData)
        url = dataObj.optString("data")

        // When there is no network the remote URL is never tried; the offline asset is loaded
        // straight away and still gets its own 10-second timer.
        if (DeviceInfoUtils.isNetworkConnected(context)) {
            loadUrlWithTimeout(url) // 在线时加载URL并设置超时加载
        } else {
            loadOfflinePage() // 无网时加载本地页面
            hideLoading()
        }

        webView.webViewClient = object : WebViewClient() {
            // Only http and https links can be taken over. Without back history, or when the hit
            // test type is UNKNOWN_TYPE (as with a redirect rather than a tapped link), the
            // WebView is left to load the link itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    return false
                }

                if (view.canGoBack() == false) {
                    return false
                }
                if (view.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false
                }
                // Loading the link explicitly and returning true handles a tapped link inside the
                // page as a navigation in this same WebView.
                view.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Every certificate error cancels the request, so a page with a bad certificate
                // never loads; nothing else happens, and the timeout later switches to the offline
                // page.
                handler?.cancel(); // SSL证书错误时取消加载
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Subresource failures are ignored, and so are main-frame errors other than
                // ERROR_HOST_LOOKUP; only a failed DNS lookup of the page itself brings up the
                // offline page.
                if (error != null && request?.isForMainFrame == true) {
                    if (error!!.errorCode == ERROR_HOST_LOOKUP) {
                        loadOfflinePage()
                    }
                }
            }
        }


        val frameLayout = view.findViewById<FrameLayout>(
            ResUtils.getResId(context, "qs_core_webview_container", "id")
        )
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // The spinner is sized to 50 dp square and centred on top of the WebView in the container;
        // it is added after the first load has started.
        layoutParams.height = DensityUtils.dip2px(context, 50f)
        layoutParams.width = DensityUtils.dip2px(context, 50f)
        layoutParams.gravity = Gravity.CENTER
        loadingView = GifView(context)
        loadingView!!.setGifResource(ResUtils.getResId(context!!, "qs_base_comm_loading", "mipmap"));
        frameLayout.addView(loadingView, layoutParams)
    }

    /**
     * Initialised with the other properties when the dialog is constructed, so it exists before
     * onCreate passes it to SdkJsImpl. Codes not listed here are ignored.
     */
    private val jsCallback: (code: Int, result: String) -> Unit = fun(code, result) {
        when (code) {
            //返回
            JsAction.ACTION_RETURN -> {
                // Every branch that touches views or the dialog is launched on Dispatchers.Main;
                // opening the settings page alone runs on whatever thread invoked the callback.
                CoroutineScope(Dispatchers.Main).launch {
                    onBackPressed()
                }
            }
            //注销
            JsAction.ACTION_SWITCH_ACCOUNT -> {
                CoroutineScope(Dispatchers.Main).launch {
                    FloatManager.getInstance().hide()
                    logout()
                }
            }
            //需要权限
            JsAction.ACTION_JUMP_PERMISSION_PAGE -> {
                // Opens this app's system details page so the user can grant a permission; nothing
                // here checks whether the permission was granted.
                openAppSettings()
            }
            //关闭
            JsAction.ACTION_CLOSE, JsAction.ACTION_CLOSE_TURNABLE -> {
                //关闭webview
                CoroutineScope(Dispatchers.Main).launch {
                    // Checking isShowing first means a close request that arrives after dismissal
                    // does not dismiss again; ACTION_CLOSE_TURNABLE is handled the same way as
                    // ACTION_CLOSE.
                    if (isShowing) {
                        dismiss()
                    }
                }
            }
            //更新title内容
            JsAction.ACTION_CHANGE_TITLE -> {
                // 在主线程中更新界面
                CoroutineScope(Dispatchers.Main).launch {
                    titleView.text = result
                }
            }
            //加载url
            JsAction.ACTION_REFRESH_WEBVIEW -> {
                CoroutineScope(Dispatchers.Main).launch {
                    loadUrlWithTimeout(url)
                }
            }
            //加载当前app本地资源
            JsAction.ACTION_NO_NETWORK -> {
                //加载本地页面
                CoroutineScope(Dispatchers.Main).launch {
                    loadOfflinePage()
                }
            }
            //设置是否显示返回按钮
            JsAction.ACTION_SHOW_BACK -> {
                CoroutineScope(Dispatchers.Main).launch {
                    // Only the exact string "true" shows the back button; any other result,
                    // including an empty one, hides it.
                    if (result == "true") {
                        backView.visibility = View.VISIBLE
                    } else {
                        backView.visibility = View.GONE
                    }

                }
            }
        }
    }

    /**
     * Returns null without sending a request when no float logout callback is registered.
     * Otherwise it starts the logout request and returns that callback straight away, before the
     * response arrives.
     */
    private fun logout(): ICallback? {
        val logoutCallback = QSCoreSdk.sFloatLogoutCallback ?: return null
        LoginRequests.getInstance().logout(
            context,
            object : IRequestCallback {
                override fun onResponse(resultInfo: ResultInfo) {
                    // Runs whatever the ResultInfo holds: it clears the login data, reports code 0
                    // to the host, tears down the float and chat, sets loginFlag to true and
                    // closes this dialog if it is still open.
                    SdkLoginInfo.instance.reset()

                    /**
                     * 退出登录成功后
                     * 回调
                     * 销毁悬浮窗与客服页面
                     */
                    logoutCallback.onResult(0, "账号登出成功")
                    FloatManager.getInstance().removeFloat()
                    ChatManager.instance.release()

                    SdkLoginInfo.instance.loginFlag = true
                    if (this@FullScreenWbviewDialog.isShowing) {
                        this@FullScreenWbviewDialog.dismiss()
                    }
                }
            })
        return logoutCallback
    }

    /**
     * The WebView is destroyed after the window is dismissed, and the pending timeout is removed
     * so that handleLoadTimeout never touches a destroyed WebView.
     */
    override fun dismiss() {
        super.dismiss()
        webView.destroy()
        hideLoading()
        // 清除超时任务
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * Builds an intent for this package's application details screen; FLAG_ACTIVITY_NEW_TASK lets
     * it start from a context that is not an Activity.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 确保Intent在新任务中启动
        // resolveActivity returning null means no screen can handle the intent, and the call is
        // skipped instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            // 只有当有Activity能处理这个Intent时才启动它
            context.startActivity(intent)
        }
    }
    // 加载带超时的URL
    private fun loadUrlWithTimeout(url: String) {
        // Calls showLoading, then loadUrl, then restarts the timer. Every caller, the offline page
        // included, gets the same 10-second limit.
        showLoading()
        webView.loadUrl(url)

        // 设置超时任务，如果超时未加载完成则执行该任务；先取消上一次加载的超时任务
        if (::timeoutRunnable.isInitialized) handler.removeCallbacks(timeoutRunnable)
        // The runnable only forwards to handleLoadTimeout, which checks the progress when it runs
        // rather than when it was posted.
        timeoutRunnable = object : Runnable {
            override fun run() {
                handleLoadTimeout(this@FullScreenWbviewDialog)
            }
        }
        handler.postDelayed(timeoutRunnable, timeoutMillis)
    }

    // 加载本地离线页面
    private fun loadOfflinePage() {
        // A bundled asset page, so it loads without any network; loading it still goes through the
        // timer.
        val offlinePageUrl = "file:///android_asset/static_page/index.html"
        loadUrlWithTimeout(offlinePageUrl)
    }


    // 显示loading
    private fun showLoading(): GifView? {
        // Resumes the GIF animation as well as showing the view, and hideLoading pauses it, so the
        // spinner does not keep animating while hidden.
        if (loadingView != null) {
            loadingView!!.setPaused(false);
            loadingView!!.visibility = View.VISIBLE
        }
        return loadingView
    }

    // 隐藏loading
    private fun hideLoading(): GifView? {
        if (loadingView != null) {
            loadingView!!.setPaused(true);
            loadingView!!.visibility = View.GONE
        }
        return loadingView
    }

    companion object {
        // 键盘收起时恢复WebView的滚动位置
        private fun adjustScrollForKeyboard(dialog: FullScreenWbviewDialog) {
            // The keyboard height is the root height minus the bottom of the visible frame. With a
            // root of 2000 px and a visible bottom of 1900, 100 < 300 (15%) counts as keyboard
            // closed and the page scrolls back to the top; a bottom of 1200 gives 800, which is at
            // least 300, so the scroll is left alone.
            val visibleFrame = Rect()
            dialog.webView.getWindowVisibleDisplayFrame(visibleFrame)
            val totalHeight = dialog.webView.rootView.height
            val keyboardHeight = totalHeight - visibleFrame.bottom

            if (keyboardHeight < totalHeight * 0.15) {
                dialog.webView.scrollTo(0, 0) // 恢复滚动位置
            }
        }

        // 处理加载超时
        private fun handleLoadTimeout(dialog: FullScreenWbviewDialog) {
            // A load still below 100% when the timer fires is stopped and replaced by the offline
            // page. That page starts its own timer, so if the offline page also stays below 100%
            // it is loaded again every 10 seconds.
            if (dialog.webView.progress < 100) {
                dialog.webView.stopLoading()  // 停止加载
                dialog.loadOfflinePage()   // 加载离线页面
            }
        }
    }
}
