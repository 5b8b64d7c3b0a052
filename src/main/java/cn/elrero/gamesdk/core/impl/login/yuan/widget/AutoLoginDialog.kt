/*
 * Builds a title-less dialog with a transparent background for automatic login. Its layout and
 * position depend on the orientation flag in SdkBackgroundInfo: landscape inflates one layout
 * placed at the top and pushed 50dp down, and portrait inflates another that is centered. All
 * setup runs in init, which looks up the tips text view and the switch button so the getters can
 * hand them to callers. Tapping outside cancels the dialog and reaches the supplied cancel
 * listener, while the back key is swallowed.
 */
package cn.elrero.gamesdk.core.impl.login.yuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.yyxx.support.ResUtils

class AutoLoginDialog(context: Context, themeResId: Int, cancelListener: DialogInterface.OnCancelListener) :
  Dialog(context, themeResId) {

  private var tipsView: TextView? = null
  private var switchButton: Button? = null

  init {
    setCanceledOnTouchOutside(true)
    setOnCancelListener(cancelListener)
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // Android throws if a window feature is requested after content has been added, so this must
    // stay before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE)

    val view: View
    if (SdkBackgroundInfo.getInstance().isLandscape) {
      view =
        LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_auto_login_dialog", "layout"), null)
      window?.attributes?.apply {
        height = WindowManager.LayoutParams.WRAP_CONTENT
        width = WindowManager.LayoutParams.WRAP_CONTENT
        gravity = Gravity.TOP
        // With TOP gravity, y is an offset down from the top edge; at density 3.0, 50dp becomes
        // 150px.
        y = dpToPx(50f, context)
      }
    } else {
      view =
        LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_auto_login_portrait_dialog", "layout"), null)
      window?.attributes?.apply {
        height = WindowManager.LayoutParams.WRAP_CONTENT
        width = WindowManager.LayoutParams.WRAP_CONTENT
        gravity = Gravity.CENTER
      }
    }
    setContentView(view)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // Lets the dialog draw into the display cutout on short edges; the constant exists only from
      // API 28, hence the version guard.
      window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
    // findViewById returns null if the id is missing from the inflated layout, so both fields and
    // their getters stay nullable.
    tipsView = view.findViewById<TextView>(ResUtils.getResId(context, "tv_tips", "id"))
    switchButton = view.findViewById<Button>(ResUtils.getResId(context, "btn_switch", "id"))
    setOnKeyListener(this::isBackKey)
  }

  fun getSwitchButton(): Button? {
    return switchButton
  }

  fun getTipsView(): TextView? {
    return tipsView
  }

  // Consumes the back key so it does not dismiss the dialog.
  private fun isBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
    // Only events with repeat count 0 are consumed, which covers the down and up events of a
    // single press; repeats from a held key return false and go to the dialog's default handling.
    return keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0
  }

  /**
   * applyDimension multiplies dp by the screen density, and toInt truncates: 50dp at density 2.625
   * is 131.25, which returns 131.
   */
  fun dpToPx(dp: Float, context: Context): Int {
    val metrics: DisplayMetrics = context.resources.displayMetrics
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    return px.toInt()
  }
}
