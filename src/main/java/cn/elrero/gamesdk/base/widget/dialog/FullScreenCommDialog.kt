/*
 * A full-screen dialog that loads commUrl in a WebView and reports to its caller when the page
 * asks to close. The page reaches JsImpl under the name YuanJS. WebView calls closeView on a
 * background thread, so closeView posts to the main thread, dismisses the dialog and then calls
 * the callback with 1. Views are built in onCreate, so none exist before the first show; dismiss
 * destroys the WebView and drops the reference.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.ResUtils

/**
 * 全屏网页弹窗（问卷等），页面调用 YuanJS.closeView 时关闭并回调 1
 */
@SuppressLint("SetJavaScriptEnabled")
open class FullScreenCommDialog(
    context: Context, private val commUrl: String, private val callback: ICallback, themeResId: Int
) : Dialog(context, themeResId) {

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        // Closes only through the page, so the caller always hears the result.
        setCancelable(false)
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_base_force_update_dialog", "layout"), null)
        setContentView(view)
        // Set after the content, so the window fills the screen in both directions.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        webView = view.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))!!.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            setBackgroundColor(Color.TRANSPARENT)
            webViewClient = WebViewClient()
            addJavascriptInterface(JsImpl(), "YuanJS")
            loadUrl(commUrl)
        }
    }

    override fun dismiss() {
        super.dismiss()
        webView?.destroy()
        webView = null
    }

    inner class JsImpl {
        @JavascriptInterface
        fun closeView() {
            Logger.i("closeWebView")
            Handler(Looper.getMainLooper()).post {
                // The isShowing check stops a second dismiss, yet the callback still fires on
                // every closeView.
                if (isShowing) dismiss()
                callback.onResult(1, "用户关闭页面")
            }
        }
    }
}
