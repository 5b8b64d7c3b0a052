/*
 * Keeps at most one charge dialog on screen through a lazily created singleton. Each show call
 * replaces any earlier dialog with a new one built on the named dialog style resource.
 */
package cn.elrero.gamesdk.core.impl.charge

import android.app.Activity
import cn.yyxx.support.ResUtils

class ChargeDialogManager private constructor() {

    private var dialog: ChargeDialog? = null

    companion object {
        val instance: ChargeDialogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChargeDialogManager()
        }
    }

    /**
     * 显示充值弹框
     * @param activity
     * @param chargeUrl 充值地址
     * @param callback 回调
     */
    fun show(activity: Activity, chargeUrl: String, callback: (code: Int, msg: String) -> Unit) {
        // The old dialog is dismissed first, so a repeated call does not stack a second dialog
        // over it.
        dialog?.dismiss()
        dialog = null
        dialog = ChargeDialog(activity, chargeUrl, callback, ResUtils.getResId(activity, "qs_core_half_black_dialog", "style"))
        dialog?.show()
    }

}
