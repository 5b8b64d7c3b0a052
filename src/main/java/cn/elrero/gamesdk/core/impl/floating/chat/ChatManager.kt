/*
 * Holds the single chat float window and chat dialog for the process and routes calls between
 * them. init must run first; before it, and after release, every call does nothing because of the
 * null-safe calls.
 */
package cn.elrero.gamesdk.core.impl.floating.chat

import android.app.Activity
import android.content.Intent
import cn.yyxx.support.ResUtils
import kotlin.LazyThreadSafetyMode

class ChatManager private constructor() {

    private var floatWindow: ChatFloatWindow? = null
    private var chatDialog: ChatDialog? = null
    private val requestCode = 1000010

    companion object {
        /**
         * Created on first access, under a lock.
         */
        val instance: ChatManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChatManager()
        }
    }

    private fun showDialog() {
        chatDialog?.show()
    }

    fun toggleDialog() {
        chatDialog?.toggleDialog()
    }

    fun getRequestCode(): Int {
        return requestCode
    }

    fun hideRedPoint() {
        floatWindow?.hideRedPoint()
    }

    fun showRedPoint() {
        floatWindow?.showRedPoint()
    }

    fun release() {
        floatWindow?.hide()
        floatWindow = null

        dismissDialog()
    }

    fun dismissDialog() {
        chatDialog?.dismiss()
        chatDialog = null
    }

    fun showChat() {
        // 显示悬浮窗
        floatWindow?.show()

        // 显示聊天窗
        showDialog()
    }

    /**
     * Each part is created only when absent, so a later call with another activity or url is
     * ignored until dismissDialog or release clears it. dismissDialog clears only the dialog.
     */
    fun init(activity: Activity, url: String) {
        if (chatDialog == null) {
            chatDialog = ChatDialog(
                activity,
                url,
                ResUtils.getResId(activity, "qs_core_half_black_dialog", "style")
            )
        }
        if (floatWindow == null) {
            floatWindow = ChatFloatWindow(activity)
        }
    }

    fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        if (requestCode == null || resultCode == null) return

        // Only results carrying the code from getRequestCode reach the dialog; all others are
        // dropped.
        if (requestCode == this.requestCode) {
            if (chatDialog != null) {
                chatDialog!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
