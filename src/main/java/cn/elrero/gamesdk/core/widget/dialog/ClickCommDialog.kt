/*
 * Builds a centered, untitled dialog with a message text and two buttons. The views are bound by
 * resource name during construction, so callers can set the text and click handlers right after
 * creating it. Nothing here attaches a listener or sets text.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cn.yyxx.support.ResUtils

class ClickCommDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    lateinit var tvMsg: TextView

    /**
     * Bound to the view whose id is btn_confirm, not to an id named after exit.
     */
    lateinit var btnExit: Button

    lateinit var btnCancel: Button

    init {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(
            ResUtils.getResId(
                context,
                "qs_code_comm_click_dialog",
                "layout"
            ),
            null
        )

        setContentView(view)
        // Gravity and cutout mode are written into the window attributes after the content is set.
        // The cutout field exists only from Android 9, hence the version check.
        window?.let { it.attributes?.gravity = Gravity.CENTER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                it.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        btnCancel = view.findViewById(ResUtils.getResId(context, "btn_cancel", "id"))
        btnExit = view.findViewById(ResUtils.getResId(context, "btn_confirm", "id"))
        tvMsg = view.findViewById(ResUtils.getResId(context, "tv_message", "id"))
    }
}
