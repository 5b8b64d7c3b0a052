/*
 * Shows the agreement page in a WebView inside a dialog that neither a touch outside nor back can
 * dismiss, so only the caller's button listeners close it. Every view is bound in init, so
 * btnCancel and btnConfirm can take listeners straight after construction, before show.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import cn.yyxx.support.ResUtils

/**
 * 用户协议弹窗。按钮在构造时绑定，调用方可直接设置监听
 */
@SuppressLint("SetJavaScriptEnabled")
class AgreementDialog(activity: Activity, agreementUrl: String, themeResId: Int) : Dialog(activity, themeResId) {

    lateinit var btnCancel: Button
    lateinit var btnConfirm: Button
    private lateinit var webView: WebView

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_base_agreement_dialog", "layout"), null)
        setContentView(view)
        window?.attributes?.gravity = Gravity.CENTER
        // These !! throw at construction if the layout lacks an id.
        btnCancel = view.findViewById(ResUtils.getResId(context, "qs_core_btn_cancel", "id"))!!
        btnConfirm = view.findViewById(ResUtils.getResId(context, "qs_core_btn_confirm", "id"))!!
        webView = view.findViewById(ResUtils.getResId(context, "qs_core_webview", "id"))!!
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of an outside
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(agreementUrl)
    }

    override fun dismiss() {
        super.dismiss()
        // The WebView is destroyed on dismiss, so a dismissed instance should not be shown again.
        webView.destroy()
    }
}
