/*
 * Shows a modal loading dialog whose layout, frame container, message view and animated image are
 * all looked up by resource name through ResUtils. onCreate hands off to initView, which sets up
 * the transparent, untitled, centred window, inflates the layout, adds a GifView into the frame,
 * and shows the message only when one is given. A key listener then consumes back-key events
 * without auto-repeat so the dialog stays up.
 */
package cn.elrero.gamesdk.base.widget.loading

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface.OnKeyListener
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import cn.elrero.gamesdk.base.widget.GifView
import cn.yyxx.support.ResUtils

/**
 * themeResId goes straight to Dialog; desc is read once, when onCreate runs.
 */
class CircleScaleLoadingDialog(context: Context, private val desc: String, themeResId: Int) :
    Dialog(context, themeResId) {

    /**
     * Stays null until onCreate builds the view.
     */
    private var gifView: GifView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView(context, desc)
    }

    private fun initView(context: Context, desc: String) {
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires window features to be requested before setContentView adds content, so
        // this must stay above the inflate call.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.attributes.gravity = Gravity.CENTER
        val cutoutWindow = window
        // The cutout mode only exists from API 28, hence the version check.
        if (cutoutWindow != null && VERSION.SDK_INT >= VERSION_CODES.P) {
            val lp = cutoutWindow.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        setContentView(
            LayoutInflater.from(context)
                .inflate(ResUtils.getResId(context, "qs_base_loading", "layout"), null)
        )

        val flLoadingView = findViewById<FrameLayout>(
            ResUtils.getResId(
                context,
                "fl_loading_view",
                "id"
            )
        )

        gifView = GifView(context)
        gifView?.setGifResource(
            ResUtils.getResId(
                context,
                "qs_base_comm_loading",
                "mipmap"
            )
        )
        flLoadingView.addView(gifView)

        // With an empty desc the message view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(desc)) {
            val tvMessage = findViewById<TextView>(ResUtils.getResId(context, "tv_message", "id"))
            tvMessage.text = desc
            tvMessage.visibility = View.VISIBLE
        }

        // Swallow the first back key press so the loading dialog can't be dismissed
        setOnKeyListener(OnKeyListener { dialogInterface, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.repeatCount == 0) return@OnKeyListener true
            // Key-down and key-up of a single press both have repeatCount 0, so both are consumed;
            // other keys and auto-repeated back events return false and get default handling.
            false
        })
    }
}
