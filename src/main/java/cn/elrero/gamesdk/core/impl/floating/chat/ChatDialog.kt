/*
 * A chat page shown in a non-modal, undimmed dialog sized to the right half of the screen in
 * landscape or the bottom six tenths in portrait. Closing only hides the dialog, so the loaded
 * page survives between toggles; only dismiss destroys the WebView. The page calls back through
 * SdkJsImpl under the name YuanJS, and jsCallback turns those calls into hiding or a red-point
 * request to ChatManager. A file request from the page is held in fileCallback and answered once.
 * The answer is the activity result through onActivityResult, or null when a newer request
 * replaces it or when the dialog is dismissed.
 */
package cn.elrero.gamesdk.core.impl.floating.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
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
import org.json.JSONObject

/**
 * 客服聊天网页窗。data 为 JSON（地址在 "data"）或直接是地址。toggleDialog() 在隐藏与显示之间切换；
 * 窗外的触摸交给下面的窗口，悬浮按钮因此一直可点。页面选文件时由 Activity 结果经 onActivityResult 交回。
 */
@SuppressLint("SetJavaScriptEnabled")
class ChatDialog(private val activity: Activity, private val data: String, themeResId: Int) :
    Dialog(activity, themeResId) {

    private var webView: WebView? = null
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Called from WebView's background thread, so each call launches on Dispatchers.Main; codes
     * other than these two are ignored.
     */
    private val jsCallback: (Int, String) -> Unit = { code, result ->
        CoroutineScope(Dispatchers.Main).launch {
            when (code) {
                JsAction.ACTION_CLOSE -> if (isShowing) hide()
                // 有新消息且聊天窗没有显示时，悬浮按钮显示红点
                JsAction.ACTION_SHOW_RED_POINT -> if (result == "true" && !isShowing) ChatManager.instance.showRedPoint()
            }
        }
    }

    fun toggleDialog() {
        if (isShowing) {
            hide()
        } else {
            show()
        }
    }

    override fun show() {
        // Showing the chat clears the button's red point.
        super.show()
        ChatManager.instance.hideRedPoint()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "qs_core_web_dialog", "layout"), null)
        setContentView(view)
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // No dimming, so the game stays fully visible beside the chat.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.attributes?.apply {
            if (SdkBackgroundInfo.getInstance().isLandscape) {
                // Half the display width, anchored to the right edge.
                width = DensityUtils.getDisplayWidth(activity) / 2
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.RIGHT
            } else {
                width = WindowManager.LayoutParams.MATCH_PARENT
                // Integer arithmetic divides first: a height of 1920 gives 192 × 6 = 1152, and
                // 1925 gives 1152 too.
                height = DensityUtils.getDisplayHeigth(activity) / 10 * 6
                gravity = Gravity.BOTTOM
            }
        }
        view.findViewById<RelativeLayout>(ResUtils.getResId(context, "rl_close", "id"))!!
            .setOnClickListener { hide() }
        webView = view.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))!!.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // An older request still waiting is answered with null first, so the page is
                    // not left waiting on it.
                    fileCallback?.onReceiveValue(null)
                    fileCallback = filePathCallback
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("*/*")
                    // The result reaches the host Activity, which must pass it to onActivityResult
                    // below.
                    activity.startActivityForResult(intent, ChatManager.instance.getRequestCode())
                    // true tells WebView that this code owns the request and will answer it.
                    return true
                }
            }
            addJavascriptInterface(SdkJsImpl(jsCallback), "YuanJS")
            loadUrl(chatUrl())
        }
    }

    private fun chatUrl(): String {
        return try {
            // Example: '{"data":"u"}' loads u, JSON without "data" loads "", and text that is not
            // JSON is loaded as it stands.
            JSONObject(data).optString("data")
        } catch (e: Exception) {
            data
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseResult gives null unless resultCode is RESULT_OK. requestCode is not checked here,
        // so only results for ChatManager's request code should be routed in.
        fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        fileCallback = null
    }

    override fun dismiss() {
        super.dismiss()
        // A pending file request is answered with null, so the page is not left waiting after
        // dismissal.
        fileCallback?.onReceiveValue(null)
        fileCallback = null
        webView?.destroy()
        webView = null
    }
}
