package cn.elrero.gamesdk.core.impl.floating

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.yyxx.support.ResUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 用户中心打开的转盘活动页（JS JavascriptOpenTurntable），全屏网页，关闭按钮或页面 closeView 时关闭
 */
@SuppressLint("SetJavaScriptEnabled")
class TurnableDialog(context: Context, private val url: String) :
    Dialog(context, ResUtils.getResId(context, "qs_core_half_black_dialog", "style")) {

    private var webView: WebView? = null

    private val jsCallback: (Int, String) -> Unit = { code, _ ->
        if (code == 1000 || code == 1009) {
            CoroutineScope(Dispatchers.Main).launch { if (isShowing) dismiss() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_core_web_dialog", "layout"), null)
        setContentView(view)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        view.findViewById<RelativeLayout>(ResUtils.getResId(context, "rl_close", "id"))!!
            .setOnClickListener { dismiss() }
        webView = view.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))!!.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            addJavascriptInterface(SdkJsImpl(jsCallback), "YuanJS")
            loadUrl(this@TurnableDialog.url)
        }
    }

    override fun dismiss() {
        super.dismiss()
        webView?.destroy()
        webView = null
    }
}
