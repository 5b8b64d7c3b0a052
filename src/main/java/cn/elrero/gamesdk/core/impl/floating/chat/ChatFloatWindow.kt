/*
 * Shows a draggable chat button as a view added directly to the activity's WindowManager, with a
 * red dot for unread state and a close button. The first show adds the view; each later show only
 * toggles the chat dialog through ChatManager. hide removes the view, so the next show inflates a
 * fresh one. The close button opens ChatExitDialog, whose cancel button releases ChatManager and
 * whose exit button only dismisses the dialog. Each handler disables its view and re-enables it a
 * second later to absorb repeated taps.
 */
package cn.elrero.gamesdk.core.impl.floating.chat

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import cn.yyxx.support.ResUtils

class ChatFloatWindow(private val activity: Activity) {

    private var floatView: View? = null
    private var currentActivity: Activity = activity
    private var windowManager: WindowManager = activity.windowManager
    /**
     * True from show until hide, and decides whether show adds the view or toggles the dialog.
     */
    private var added = false
    private var redPoint: View? = null

    /**
     * Red dot calls do nothing before the first show has found the view.
     */
    fun hideRedPoint() {
        redPoint?.visibility = View.INVISIBLE
    }

    fun showRedPoint() {
        redPoint?.visibility = View.VISIBLE
    }

    fun show() {
        // A second show() never adds another view; it only toggles the chat dialog.
        if (added) {
            // 已添加，则隐藏
            ChatManager.instance.toggleDialog()
            return
        }
        // The window neither takes focus nor blocks touches outside itself, so the game keeps its
        // input. This same params object is handed to FloatTouchListener, which moves the window
        // by editing its x and y.
        val params = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            format = PixelFormat.RGBA_8888
            gravity = Gravity.LEFT
            y -= 200
        }
        floatView = LayoutInflater.from(currentActivity).inflate(ResUtils.getResId(activity, "qs_chat_float_view", "layout"), null)

        floatView?.setOnTouchListener(FloatTouchListener(params, windowManager))
        floatView?.findViewById<ImageView?>(ResUtils.getResId(activity, "iv_online_kefu", "id"))
        redPoint = floatView?.findViewById<View>(ResUtils.getResId(activity, "v_red_point", "id"))!!

        floatView?.findViewById<ImageView?>(ResUtils.getResId(activity, "iv_close_chat_view", "id"))?.let {
            it.setOnClickListener(ChatFloatCloseClickListener(it, 1000L, this))
        }
        added = true
        windowManager.addView(floatView, params)
    }

    private class ChatFloatCloseClickListener(
        private val closeView: View,
        private val delayMillis: Long,
        private val floatWindow: ChatFloatWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Disabled for delayMillis so a double tap cannot stack two exit dialogs.
            closeView.isClickable = false

            val exitDialog = ChatExitDialog(floatWindow.activity)
            exitDialog.btnCancel.setOnClickListener(
                CancelClickListener(exitDialog.btnCancel, 1000L, exitDialog)
            )
            exitDialog.btnExit.setOnClickListener(
                ExitClickListener(exitDialog.btnExit, 1000L, exitDialog)
            )
            exitDialog.show()

            closeView.postDelayed(
                ReenableCloseClickRunnable(closeView),
                delayMillis
            )
        }

        private class ReenableCloseClickRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    private class CancelClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val dialog: ChatExitDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            view.isClickable = false
            dialog.dismiss()
            // Cancel closes the whole chat: ChatManager removes this float window and dismisses
            // the chat dialog.
            ChatManager.instance.release()

            view.postDelayed(
                ReenableCancelClickRunnable(view),
                delayMillis
            )
        }

        private class ReenableCancelClickRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    private class ExitClickListener(
        private val view: View,
        private val delayMillis: Long,
        private val dialog: ChatExitDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            view.isClickable = false
            // Only the exit dialog is closed; the float window and the chat dialog stay.
            dialog.dismiss()

            view.postDelayed(
                ReenableExitClickRunnable(view),
                delayMillis
            )
        }

        private class ReenableExitClickRunnable(
            private val view: View
        ) : Runnable {
            override fun run() {
                view.isClickable = true
            }
        }
    }

    fun hide() {
        // The window token check skips removeView for a view that was never attached. added is
        // cleared either way, so the next show inflates and adds a new view.
        if (!isNull(floatView) && !isNull(floatView?.windowToken) && !isNull(windowManager)) {
            windowManager.removeView(floatView)
        }
        added = false
    }

    fun isNull(obj: Any?): Boolean {
        return obj == null
    }
}
