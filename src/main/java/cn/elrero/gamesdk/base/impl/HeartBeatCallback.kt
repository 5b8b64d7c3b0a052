/*
 * Shows a HeartBeatDialog for the showUrl in a role heartbeat response. The dialog is kept in
 * QSGameSdkImpl.heartBeatDialog so repeated heartbeats do not stack dialogs, and that field is
 * cleared on dismiss.
 */
package cn.elrero.gamesdk.base.impl

import android.content.Context
import android.text.TextUtils
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.bean.HeartBeatBean
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.widget.dialog.HeartBeatDialog

/**
 * 角色心跳请求回调，需要时弹出心跳提示框
 * @see QSGameSdkImpl.startRoleHeartBeatJob
 */
class HeartBeatCallback(private val impl: QSGameSdkImpl, private val context: Context) : IRequestCallback {
    override fun onResponse(resultInfo: ResultInfo) {
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            // A null bean ends handling quietly.
            val bean = HeartBeatBean.toBean(resultInfo.data) ?: return
            if (!TextUtils.isEmpty(bean.showUrl)) {
                try {
                    // While a dialog is showing, new heartbeats are ignored.
                    if (impl.heartBeatDialog != null && impl.heartBeatDialog!!.isShowing) {
                        return
                    }
                    impl.heartBeatDialog = HeartBeatDialog(context, bean.showUrl!!)
                    impl.heartBeatDialog?.let { dialog ->
                        dialog.setOnDismissListener {
                            // An exit value of 10 asks the host through authExitGameCallback to
                            // leave the game once the dialog closes. Clearing the field lets the
                            // next heartbeat open a fresh dialog.
                            if (bean.exit == 10) impl.authExitGameCallback?.invoke(0, "强制退出游戏")
                            dialog.dismiss()
                            impl.heartBeatDialog = null
                        }
                        dialog.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
