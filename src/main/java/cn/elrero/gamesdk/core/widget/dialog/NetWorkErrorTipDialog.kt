/*
 * Shows a centered, untitled network error dialog sized to the width and height given to the
 * constructor. These values go straight into the window layout parameters, so they are pixel sizes
 * or the MATCH_PARENT and WRAP_CONTENT constants. The size is written before the content is
 * inflated and applied again afterwards. The close button dismisses the dialog with a one-second
 * tap guard, while btn_refresh is left for the caller to wire.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import cn.yyxx.support.ResUtils

class NetWorkErrorTipDialog(context: Context, width: Int, height: Int) : Dialog(context) {

    /**
     * Bound from the layout during construction; this class gives it no click listener.
     */
    var btn_refresh: Button

    var btn_close: Button

    init {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window!!.apply {
            attributes?.apply {
                gravity = Gravity.CENTER
                this.width = width
                this.height = height
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    this.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        val view = LayoutInflater.from(context).inflate(
            ResUtils.getResId(
                context,
                "qs_core_network_error_dialog",
                "layout"
            ),
            null
        )

        setContentView(view)
        // setContentView resets a floating window to wrap content, so the size is applied again.
        window!!.setLayout(width, height)
        btn_refresh = view.findViewById(ResUtils.getResId(context, "btn_refresh", "id"))
        btn_close = view.findViewById(ResUtils.getResId(context, "btn_close", "id"))

        // Disables the button for a second to swallow repeated taps
        btn_close.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                btn_close.isClickable = false
                // Only dismisses while the dialog is still showing, so a tap arriving after it is
                // closed only toggles clickability.
                if (isShowing) {
                    dismiss()
                }
                btn_close.postDelayed({ btn_close.isClickable = true }, 1000)
            }
        })
    }


}
