package cn.elrero.gamesdk.core.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 登录后公告网页弹窗。关闭（关闭按钮、页面 closeView）时回调 isSwitchAccount(false)，
 * 页面要求切换账号（JavascriptSwitchUser / choiceUser）时回调 isSwitchAccount(true)。
 */
@SuppressLint("SetJavaScriptEnabled")
class AfterLoginNoticeDialog(private val activity: Activity, private val url: String) :
    Dialog(activity, ResUtils.getResId(activity, "qs_core_half_black_dialog", "style")) {

    interface DialogListener {
        fun isSwitchAccount(b: Boolean)
    }

    private var listener: DialogListener? = null
    private var webView: WebView? = null

    fun setListener(l: DialogListener) {
        listener = l
    }

    private val jsCallback: (Int, String) -> Unit = { code, _ ->
        when (code) {
            1000, 1009 -> CoroutineScope(Dispatchers.Main).launch { close(false) }
            1007 -> CoroutineScope(Dispatchers.Main).launch { close(true) }
        }
    }

    private fun close(switchAccount: Boolean) {
        if (!isShowing) return
        dismiss()
        listener?.isSwitchAccount(switchAccount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the close paths below end the notice, so the listener always hears of it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_core_web_dialog", "layout"), null)
        setContentView(view)
        window?.attributes?.apply {
            if (SdkBackgroundInfo.getInstance().isLandscape) {
                width = DensityUtils.getDisplayWidth(activity) / 10 * 6
                height = DensityUtils.getDisplayHeigth(activity) / 10 * 8
            } else {
                width = DensityUtils.getDisplayWidth(activity) / 10 * 9
                height = DensityUtils.getDisplayHeigth(activity) / 10 * 6
            }
        }
        view.findViewById<RelativeLayout>(ResUtils.getResId(context, "rl_close", "id"))!!
            .setOnClickListener { close(false) }
        webView = view.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))!!.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            addJavascriptInterface(SdkJsImpl(jsCallback), "YuanJS")
            loadUrl(this@AfterLoginNoticeDialog.url)
        }
    }

    override fun dismiss() {
        super.dismiss()
        webView?.destroy()
        webView = null
    }
}
