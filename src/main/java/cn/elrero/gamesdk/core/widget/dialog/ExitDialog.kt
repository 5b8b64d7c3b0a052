/*
 * Builds a centered, fullscreen exit dialog on a context wrapped so its Resources report a font
 * scale of 1. It uses the default dialog theme, since no theme id is passed. Construction sets the
 * window flags, requests the untitled feature, then inflates the layout in initView and binds a
 * title text and two buttons by resource name. Callers set their text and actions after
 * construction, when the lateinit fields are already assigned.
 */
package cn.elrero.gamesdk.core.widget.dialog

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

class ExitDialog(context: Context) : Dialog(
    ContextThemeWrapper(
        // Pins the font scale to 1 so the system font size does not distort the layout
        object : ContextWrapper(context) {
            /**
             * Copies the configuration, forces its font scale to 1 and writes it back into the
             * same Resources object. When the scale is already 1, nothing is updated.
             */
            override fun getResources(): Resources {
                val resources = super.getResources()
                if (resources.configuration.fontScale != 1.0f) {
                    val configuration = Configuration(resources.configuration)
                    configuration.fontScale = 1.0f
                    resources.updateConfiguration(configuration, resources.displayMetrics)
                }
                return resources
            }
        },
        context.theme
    )
) {

    lateinit var tvTitle: TextView

    lateinit var btnExit: Button

    lateinit var btnCancel: Button

    init {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Passing FLAG_FULLSCREEN as both value and mask turns that flag on, hiding the status bar
        // while this window is in front.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Has to come before setContentView inside initView, because feature requests are rejected
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView()
    }

    private fun initView() {
        val layoutId = ResUtils.getResId(
            context,
            "qs_core_exit_dialog",
            "layout"
        )
        val view = LayoutInflater.from(context).inflate(layoutId, null)

        setContentView(view)
        window?.attributes?.gravity = Gravity.CENTER

        btnCancel = view.findViewById(ResUtils.getResId(context, "qs_core_btn_cancel", "id"))
        btnExit = view.findViewById(ResUtils.getResId(context, "qs_core_btn_exit", "id"))
        tvTitle = view.findViewById(ResUtils.getResId(context, "qs_core_tv_title", "id"))
    }
}
