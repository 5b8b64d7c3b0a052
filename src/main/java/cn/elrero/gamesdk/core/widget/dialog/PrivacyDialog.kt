package cn.elrero.gamesdk.core.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import cn.yyxx.support.ResUtils

/**
 * 协议网页弹窗（用户协议、隐私政策）。按钮在构造时绑定，调用方给 btnConfirm 设置监听并在确认时关闭
 */
@SuppressLint("SetJavaScriptEnabled")
class PrivacyDialog(context: Context, url: String, themeResId: Int) : Dialog(context, themeResId) {

    val btnConfirm: Button
    private val webView: WebView

    init {
        setCanceledOnTouchOutside(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_core_privacy_dialog", "layout"), null)
        setContentView(view)
        sizeAsWebPage()
        btnConfirm = view.findViewById(ResUtils.getResId(context, "btn_confirm", "id"))!!
        webView = view.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"))!!
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
    }

    override fun dismiss() {
        super.dismiss()
        webView.destroy()
    }
}
