/*
 * Builds a modal, title-less dialog that shows one message and exposes a single confirm button for
 * the caller to wire up. The constructor sets up the window before it inflates the layout, so
 * btnConfirm is assigned by the time construction returns. The back key and outside touches cannot
 * dismiss it, so closing it depends on whatever the caller attaches to btnConfirm.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils

class SingleClickDialog(context: Context, message:String) :Dialog(context) {
    lateinit var btnConfirm:Button

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This must run before setContentView in setupDialogView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setupDialogView(message)
    }

    private fun setupDialogView(message: String) {
        val rootView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_single_click_dialog", "layout"), null)

        setContentView(rootView)

        val lp = window!!.attributes
        lp?.gravity=Gravity.CENTER
        val orientation = context.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The integer division truncates before the multiply, so a value of 1080 gives 1080 /
            // 10 * 5 = 540.
            lp?.width = DensityUtils.getHeightAndWidth(context)[0] / 10 * 5
            lp?.height = DensityUtils.getHeightAndWidth(context)[1] / 10 * 5
        } else {
            // A 1080 value gives 1080 / 100 * 98 = 10 * 98 = 980, not 1058, because the division
            // truncates first.
            lp?.width = DensityUtils.getHeightAndWidth(context)[0] / 100 * 98
            lp?.height = DensityUtils.getHeightAndWidth(context)[1] / 10 * 3
        }
        // The cutout mode field only exists from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        btnConfirm = rootView.findViewById(ResUtils.getResId(context, "btn_confirm", "id"))

        rootView.findViewById<TextView>(ResUtils.getResId(context, "tv_message","id")).text=message

    }


}
