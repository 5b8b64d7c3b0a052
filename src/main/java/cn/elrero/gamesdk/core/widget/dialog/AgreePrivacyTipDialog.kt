/*
 * Shows a modal, untitled dialog whose layout and views are looked up by resource name at runtime
 * through ResUtils, on a context wrapped so its Resources report a font scale of 1. The cancel
 * button dismisses it, and two text links each open a PrivacyDialog on a URL read from the
 * LoginManager config. btnConfirm gets no listener here, so the caller supplies its action. Every
 * click handler makes its view unclickable and posts a re-enable one second later on that view's
 * message queue.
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
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.yyxx.support.ResUtils

class AgreePrivacyTipDialog(context: Context, themeResId: Int) :
    Dialog(
        ContextThemeWrapper(
            // Pins the font scale to 1 so the system font size does not distort the layout
            object : ContextWrapper(context) {
                /**
                 * Copies the configuration, sets the copy's font scale to 1 and writes it back
                 * into the same Resources object, so the change persists for later calls. With a
                 * system scale of 1.3, text set at 14sp then renders the size of 14dp instead of
                 * about 18dp.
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
        ),

        themeResId
    ) {

    // Resolved from btn_confirm in init; this class attaches no click listener to it.
    var btnConfirm: Button

    var btnCancel: Button

    init {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            // The cutout mode field exists only from Android 9, so on older versions this
            // assignment is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        val view = LayoutInflater.from(context).inflate(
            ResUtils.getResId(
                context,
                "qs_core_agree_privacy_portrait_dialog",
                "layout"
            ),
            null
        )

        setContentView(view)
        btnConfirm = view.findViewById(ResUtils.getResId(context, "btn_confirm", "id"))
        btnCancel = view.findViewById(ResUtils.getResId(context, "btn_cancel", "id"))

        // Each click disables the view for a second to swallow repeated taps
        btnCancel.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                btnCancel.isClickable = false
                // dismiss is only called while the dialog is up, so a late tap does nothing beyond
                // the clickable toggle.
                if (isShowing) {
                    dismiss()
                }
                btnCancel.postDelayed({ btnCancel.isClickable = true }, 1000)
            }
        })
        val tvRegister = view.findViewById<TextView>(ResUtils.getResId(context, "tv_agree_register", "id"))
        tvRegister.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                tvRegister.isClickable = false
                showPrivacy(context, LoginManager.instance.config.registerUrl)
                tvRegister.postDelayed({ tvRegister.isClickable = true }, 1000)
            }
        })

        val tvPrivate = view.findViewById<TextView>(ResUtils.getResId(context, "tv_private", "id"))
        tvPrivate.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                tvPrivate.isClickable = false
                showPrivacy(context, LoginManager.instance.config.helpUrl)
                tvPrivate.postDelayed({ tvPrivate.isClickable = true }, 1000)
            }
        })

    }

    // Builds a new PrivacyDialog on each call and replaces its confirm handler with one that
    // closes only that dialog, leaving this one open underneath.
    private fun showPrivacy(context: Context, url: String) {
        val privacyDialog = PrivacyDialog(
            context,
            url,
            ResUtils.getResId(context, "qs_core_half_black_dialog", "style")
        )

        privacyDialog.btnConfirm.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                privacyDialog.btnConfirm.isClickable = false
                privacyDialog.dismiss()
                privacyDialog.btnConfirm.postDelayed({ privacyDialog.btnConfirm.isClickable = true }, 1000)
            }
        })
        privacyDialog.show()
    }
}
