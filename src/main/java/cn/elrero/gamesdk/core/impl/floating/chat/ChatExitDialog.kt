/*
 * Builds the confirmation dialog that opens when the chat float's close button is tapped. It
 * inflates the qs_core_chat_exit_dialog layout into a borderless, centered window with a
 * transparent background, and exposes the two buttons and the title so the caller can wire up the
 * click handling. The wrapped context pins the font scale, so the system text size cannot change
 * the layout.
 */
package cn.elrero.gamesdk.core.impl.floating.chat

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cn.yyxx.support.ResUtils

class ChatExitDialog(
    context: Context
) : Dialog(ContextThemeWrapper(object : ContextWrapper(context) {
    // 固定字体缩放为 1.0，避免系统字体大小影响布局
    override fun getResources(): Resources {
        val resources = super.getResources()
        // Resources are updated in place only when the scale differs; a scale of 1.3, for example,
        // is rewritten to 1.0, and later calls then skip the update.
        if (resources.configuration.fontScale != 1.0f) {
            val configuration = Configuration(resources.configuration)
            configuration.fontScale = 1.0f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }
}, context.theme)) {

    // Assigned in initViews during construction, so it is ready as soon as the constructor returns
    // and callers can attach click listeners to it.
    lateinit var btnCancel: Button

    lateinit var btnExit: Button

    lateinit var tvTitle: TextView

    init {
        setCanceledOnTouchOutside(false) // 点击外部不可取消
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 透明背景
        // Must run before setContentView in initViews, because Android requires window features to
        // be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initViews()
    }

    private fun initViews() {
        val layoutId = ResUtils.getResId(context, "qs_core_chat_exit_dialog", "layout")
        val rootView = LayoutInflater.from(context).inflate(layoutId, null)

        setContentView(rootView)

        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            }
            attributes.gravity = Gravity.CENTER
        }

        btnCancel = rootView.findViewById(
            ResUtils.getResId(context, "qs_core_btn_cancel", "id")
        )

        btnExit = rootView.findViewById(
            ResUtils.getResId(context, "qs_core_btn_exit", "id")
        )

        tvTitle = rootView.findViewById(
            ResUtils.getResId(context, "qs_core_tv_title", "id")
        )
    }
}
