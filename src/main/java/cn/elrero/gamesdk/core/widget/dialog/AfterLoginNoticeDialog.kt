package cn.elrero.gamesdk.core.widget.dialog

import android.app.Activity
import android.os.Bundle
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.bean.JsAction
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.floating.FloatManager
import cn.elrero.gamesdk.core.network.LoginRequests
import cn.yyxx.support.ResUtils

/**
 * 登录后公告网页弹窗。关闭（关闭按钮、页面 closeView）时回调 isSwitchAccount(false)，
 * 页面要求切换账号（JavascriptSwitchUser / choiceUser）时回调 isSwitchAccount(true)。
 */
class AfterLoginNoticeDialog(activity: Activity, url: String) :
    ServiceDialog(activity, url, ResUtils.getResId(activity, "qs_core_half_black_dialog", "style")) {

    interface DialogListener {
        fun isSwitchAccount(switchAccount: Boolean)
    }

    private var listener: DialogListener? = null

    fun setListener(listener: DialogListener) {
        this.listener = listener
    }

    override fun onPageAction(code: Int) {
        when (code) {
            JsAction.ACTION_CLOSE, JsAction.ACTION_CLOSE_TURNABLE -> close(false)
            JsAction.ACTION_SWITCH_ACCOUNT -> {
                switchAccount()
                close(true)
            }
        }
    }

    /** The page's switch-user request logs the player out as the other core pages do, through the float-logout callback. */
    private fun switchAccount() {
        val logoutCallback = QSCoreSdk.sFloatLogoutCallback ?: return
        LoginRequests.getInstance().logout(context, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                SdkLoginInfo.instance.reset()
                logoutCallback.onResult(0, "账号登出成功")
                FloatManager.getInstance().removeFloat()
                SdkLoginInfo.instance.loginFlag = true
            }
        })
    }

    override fun onCloseClicked() {
        close(false)
    }

    private fun close(switchAccount: Boolean) {
        if (!isShowing) return
        dismiss()
        listener?.isSwitchAccount(switchAccount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the close paths above end the notice, so the listener always hears of it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
