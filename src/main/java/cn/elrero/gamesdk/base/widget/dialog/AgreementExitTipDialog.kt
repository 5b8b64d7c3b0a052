/*
 * Builds a dialog with no title and a transparent background from a layout looked up by name at
 * runtime. It exposes the cancel button, the exit button and the title view as public properties.
 * All setup runs in the constructor, so the three views can be used as soon as the object exists,
 * before show is called.
 */
package cn.elrero.gamesdk.base.widget.dialog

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
import android.widget.TextView
import cn.yyxx.support.ResUtils

class AgreementExitTipDialog(context: Context) : Dialog(context){


    /**
     * Assigned by initView during construction; each id name must exist in the inflated layout,
     * otherwise the non-null assignment fails.
     */
    lateinit var btnCancel: Button
    lateinit var btnExit: Button
    lateinit var tvTitle: TextView

    init {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This must run before the setContentView call inside initView, because requesting a
        // window feature after content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        val dialogResId =
            ResUtils.getResId(context, "qs_base_agreement_exit_tip_dialog", "layout")
        val dialogInflateView = inflater.inflate(dialogResId, null)
        setContentView(dialogInflateView)
        val window = window
        if (null != window) {
            window.decorView.setPadding(0, 0, 0, 0)
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            // Lets the content lay out under the system bars while keeping the insets stable.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            // The cutout mode field exists only from API 28, so older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            val params = window.attributes
            params.gravity = Gravity.CENTER
        }

        btnCancel = dialogInflateView.findViewById(
            ResUtils.getResId(
                context,
                "qs_core_btn_cancel", "id")
        )
        btnExit = dialogInflateView.findViewById(
            ResUtils.getResId(
                context,
                "qs_core_btn_exit", "id"
            )
        )
        tvTitle = dialogInflateView.findViewById(
            ResUtils.getResId(
                context,
                "qs_core_tv_title", "id"
            )
        )
    }

}
