/*
 * A FullScreenCommDialog with the qs_base_style_dialog style and a callback that discards the
 * close code.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.content.Context
import cn.elrero.gamesdk.base.ICallback
import cn.yyxx.support.ResUtils

/**
 * 角色心跳提示页，页面关闭即 dismiss，后续处理由调用方的 OnDismissListener 完成
 */
class HeartBeatDialog(context: Context, url: String) : FullScreenCommDialog(
    context, url, object : ICallback {
        override fun onResult(code: Int, result: String) {}
    }, ResUtils.getResId(context, "qs_base_style_dialog", "style")
)
