package cn.elrero.gamesdk.core.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 客服网页弹窗（登录页的客服入口），关闭按钮或页面 closeView 时关闭
 */
@SuppressLint("SetJavaScriptEnabled")
open class ServiceDialog(context: Context, private val url: String, themeResId: Int) :
    Dialog(context, themeResId) {

    private var webView: WebView? = null

    private val jsCallback: (Int, String) -> Unit = { code, _ ->
        CoroutineScope(Dispatchers.Main).launch { onPageAction(code) }
    }

    /** The page's bridge codes; closeView (1000) and closeWebPageAndOpenUserCenter (1009) close it. */
    protected open fun onPageAction(code: Int) {
        if ((code == JsAction.ACTION_CLOSE || code == JsAction.ACTION_CLOSE_TURNABLE) && isShowing) dismiss()
    }

    protected open fun onCloseClicked() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_core_web_dialog", "layout"), null)
        setContentView(view)
        sizeAsWebPage()
        view.findViewById<RelativeLayout>(ResUtils.getResId(context, "rl_close", "id"))!!
            .setOnClickListener { onCloseClicked() }
        webView = view.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))!!.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            addJavascriptInterface(SdkJsImpl(jsCallback), "YuanJS")
            loadUrl(this@ServiceDialog.url)
        }
    }

    override fun dismiss() {
        super.dismiss()
        webView?.destroy()
        webView = null
    }
}

/** The size of core's web page dialogs: 60% by 80% of the display in landscape, 90% by 60% in portrait. */
internal fun Dialog.sizeAsWebPage() {
    window?.attributes?.apply {
        if (SdkBackgroundInfo.getInstance().isLandscape) {
            width = DensityUtils.getDisplayWidth(context) / 10 * 6
            height = DensityUtils.getDisplayHeigth(context) / 10 * 8
        } else {
            width = DensityUtils.getDisplayWidth(context) / 10 * 9
            height = DensityUtils.getDisplayHeigth(context) / 10 * 6
        }
    }
}
