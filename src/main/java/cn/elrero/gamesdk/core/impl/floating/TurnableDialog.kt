/*
 * A ServiceDialog with the qs_core_half_black_dialog style, resized to fill the screen. setLayout
 * runs after super.onCreate, so it overrides any size that ServiceDialog set there.
 */
package cn.elrero.gamesdk.core.impl.floating

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import cn.elrero.gamesdk.core.widget.dialog.ServiceDialog
import cn.yyxx.support.ResUtils

/**
 * 用户中心打开的转盘活动页（JS JavascriptOpenTurntable），全屏网页，关闭按钮或页面 closeView 时关闭
 */
class TurnableDialog(context: Context, url: String) :
    ServiceDialog(context, url, ResUtils.getResId(context, "qs_core_half_black_dialog", "style")) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
