/*
 * Shows a dialog that cannot be cancelled, whose WebView loads a remote page and lets that page
 * call into the app through a JavaScript bridge. The bridge object passes each call to the
 * callback lambda as a code and a string. The lambda switches to the main thread and checks that
 * the WebView is still on the expected host or a bundled asset page. It then opens a link in an
 * external browser, closes the dialog and reports to the caller's ICallback, or records an
 * analytics event. Every page load goes through loadUrlWithTimeout, which arms a 10-second timer
 * that full progress disarms; the WebView is set up only when a URL was given and is destroyed on
 * dismiss.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.entity.EventData
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.eventrecord.EventRecordManager
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class ForceUpdateDialog(
    context: Context, url: String?, icallback: ICallback, themeResId: Int
) : Dialog(context, themeResId) {

    private var commUrl: String? = null
    /**
     * Bridge methods run on a WebView background thread, so each branch launches on
     * Dispatchers.Main before it touches webView or the dialog. The origin check reads
     * webView.url, which must happen on the UI thread. Code 0 carries the link from newVersion,
     * and code 1 carries the close message from closeView.
     */
    private val callback : (Int, String) -> Unit ={ code, result ->
        run {
            when (code) {
                0 -> CoroutineScope(Dispatchers.Main).launch {
                    if (!isBridgeOriginAllowed()) return@launch
                    openUrlInBrowser(result)
                }
                1 -> CoroutineScope(Dispatchers.Main).launch {
                    if (!isBridgeOriginAllowed()) return@launch
                    if (isShowing) {
                        dismiss()
                    }
                    icallback.onResult(code, result)
                }
                JsAction.ACTION_TRACKINGPOINT -> CoroutineScope(Dispatchers.Main).launch {
                    if (!isBridgeOriginAllowed()) return@launch
                    run {
                        var json: JSONObject
                        // A body that is not valid JSON falls back to an empty object, so
                        // optString yields an empty event name instead of throwing.
                        try {
                            json = JSONObject(result)
                        }catch (e: Exception) {
                            json = JSONObject()
                        }
                        var eventData = EventData().apply {
                            eventGroup = "force_update"
                            eventName = json.optString("data")
                        }
                        EventRecordManager.getInstance().recordEvent(context,eventData)
                    }
                }
            }
        }
    }

    private lateinit var webView: WebView
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutDuration: Long = 10000 // 10秒超时
    /**
     * Every loadUrlWithTimeout call reassigns this field, and removeCallbacks elsewhere targets
     * only the runnable assigned last.
     */
    private lateinit var timeoutRunnable: Runnable

    init {
        this.commUrl = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(
            LayoutInflater.from(context).inflate(
                ResUtils.getResId(context, "qs_base_comm_webview", "layout"), null
            )
        )
        val window =window
        if (null != window) {
            window.decorView.setPadding(0, 0, 0, 0)
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            val params = window.attributes
            // In landscape the window fills the screen here, but initView later sets its own
            // landscape width and height on the same attributes; in portrait these values stand.
            if (SdkBackgroundInfo.getInstance().isLandscape)
            {
                params.gravity = Gravity.CENTER
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            else
            {
                params.gravity = Gravity.CENTER
                // Integer division runs before the multiplication: a first element of 1080 gives
                // 1080/100*98 = 980, and a second element of 2340 gives 2340/10*5 = 1170.
                params.width = DensityUtils.getHeightAndWidth(
                    window.context
                )[0] / 100 * 98
                params.height =
                    DensityUtils.getHeightAndWidth(window.context)[1] / 10 * 5
            }
        }
        // With a null URL no WebView is set up, which is why dismiss guards webView and
        // timeoutRunnable with isInitialized.
        commUrl?.let { initView(it) }
    }

    private fun initView(commUrl: String) {
        val inflater = LayoutInflater.from(context)
        val dialogResId = ResUtils.getResId(context, "qs_base_force_update_dialog", "layout")
        val dialogInflateView = inflater.inflate(dialogResId, null)
        // Replaces the content view set in onCreate with the force-update layout, which holds the
        // WebView.
        setContentView(dialogInflateView)
        val attributes = window!!.attributes
        if (attributes != null) {
            attributes.gravity = Gravity.CENTER
            if (SdkBackgroundInfo.getInstance().isLandscape)
            {
                // Overrides the full-screen landscape size from onCreate: a first element of 2340
                // gives 234*5 = 1170 wide, and a second element of 1080 gives 10*65 = 650 high.
                attributes.width = (DensityUtils.getHeightAndWidth(context)[0] / 10) * 5
                attributes.height = (DensityUtils.getHeightAndWidth(context)[1] / 100) * 65
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // 初始化WebView
        webView = dialogInflateView.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"))
        // The page reaches SdkJsImpl under the name YuanJS; the callback still filters each call
        // through isBridgeOriginAllowed.
        webView.addJavascriptInterface(SdkJsImpl(callback), "YuanJS")
        // 背景透明
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setHorizontalScrollBarEnabled(false) //水平不显示
        webView.setVerticalScrollBarEnabled(false) // 垂直不显示
        val settings = webView.settings
        settings.allowFileAccess = false //禁止访问文件（android_asset 仍可加载）
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.setSupportZoom(true)//支持缩放
        settings.builtInZoomControls = false
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(false)
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.setGeolocationEnabled(true)
        settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).path)
        val dir = context.getDir("geolocation", Context.MODE_PRIVATE)
        settings.setGeolocationDatabasePath(dir.path)
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        //禁止访问缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        //禁用字体变化
        settings.textZoom = 100
        //通过flush手动刷新cookie
        CookieManager.getInstance().flush()
        // 加载网页
        if (DeviceInfoUtils.isNetworkConnected(context))
        {
            loadUrlWithTimeout(commUrl)
        }
        else
        {
            // Without a connection the bundled asset page is shown directly, and it also runs
            // under the timeout.
            showErrorPage()
        }
        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // 处理网络错误
                if (error != null && error.errorCode == ERROR_HOST_LOOKUP) {
                    showErrorPage()
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            // 点击a链接
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every path returns false, so the WebView loads the link itself; when there is
                // history and the hit type is known, loadUrl is also called explicitly.
                val result = view.hitTestResult
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (view.canGoBack()) {
                        val type = result.type
                        if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false
                        } else {
                            view.loadUrl(url);
                            return false;
                        }
                    }
                    return false
                } else {
                    return false
                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Cancelling stops the load on any certificate error instead of proceeding.
                handler.cancel()
            }
        }

        //设置WebChromeClient
        webView.webChromeClient = object :WebChromeClient(){

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Reaching 100 disarms the pending timeout, so a fully loaded page is not replaced
                // by the error page.
                if (newProgress == 100) {
                    // 页面加载完成时，清除超时回调
                    handler.removeCallbacks(timeoutRunnable)
                }
            }
        }

    }

    /**
     * Destroys the WebView after the window is gone; the isInitialized checks cover a dialog
     * dismissed before onCreate or created with a null URL.
     */
    override fun dismiss() {
        super.dismiss()
        // 销毁
        if (this::webView.isInitialized) webView.destroy()
        if (this::timeoutRunnable.isInitialized) handler.removeCallbacks(timeoutRunnable) // 移除超时回调
    }

    /**
     * Exposed to page script; each method only logs and hands a code and a string to the callback,
     * leaving thread switching and origin checks to it.
     */
    class SdkJsImpl(private val callback: (Int, String) -> Unit) {

        @JavascriptInterface
        fun closeView() {
            Logger.i("closeWebView")
            callback(1, "用户关闭页面")
        }

        /**
         * 立即更新
         * @param data
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun newVersion(data: String) {
            Logger.i("newVersion:" + data)
            // A body that is not JSON, or that lacks a data string, throws JSONException here, so
            // the callback is not reached.
            callback(0, JSONObject(data).getString("data"))
        }

        @JavascriptInterface
        fun trackingPoint(event: String) {
            Logger.i("trackingPoint")
            callback(JsAction.ACTION_TRACKINGPOINT, event)
        }
    }


    /**
     * Accepts file URLs only under /android_asset/, which covers the bundled error page. It
     * accepts http or https URLs only when the host equals commUrl's host, ignoring case; any
     * other scheme or host, or any missing part, returns false. Only the host is compared, so an
     * http page on the same host as an https commUrl still passes.
     */
    private fun isBridgeOriginAllowed(): Boolean {
        if (!this::webView.isInitialized) return false
        val current = Uri.parse(webView.url ?: return false)
        val scheme = current.scheme?.lowercase() ?: return false
        if (scheme == "file") {
            return current.path?.startsWith("/android_asset/") == true
        }
        if (scheme != "http" && scheme != "https") return false
        val baseHost = Uri.parse(commUrl ?: return false).host ?: return false
        return baseHost.equals(current.host, ignoreCase = true)
    }

    private fun openUrlInBrowser(url: String?) {
        val intent = Intent("android.intent.action.VIEW")
        intent.setData(Uri.parse(url))
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // When no app can handle the link nothing happens, and any exception from starting the
            // activity is swallowed.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        } catch (exception: Exception) {
            return
        }
    }

    private fun showErrorPage() {
        loadUrlWithTimeout("file:///android_asset/static_page/index.html")
    }

    private fun loadUrlWithTimeout(url: String) {
        webView.loadUrl(url)
        // After 10000 ms, a page still below 100 progress is stopped and replaced by the bundled
        // page, which goes through this method again and gets its own timer.
        timeoutRunnable = Runnable {
            if (webView.progress < 100) {
                // 超时处理
                webView.stopLoading()
                showErrorPage()
            }
        }
        handler.postDelayed(timeoutRunnable, timeoutDuration)
    }

}
