package cn.elrero.gamesdk.impl.channel.douyin

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button

class DouYinLoginDialog(context: Context) : Dialog(context) {

    var qs_dysq_login: Button;

    init {
        // Tapping outside does not dismiss the dialog. It closes after a successful authorize, and
        // the back key can still cancel it.
        setCanceledOnTouchOutside(false);
        window?.setBackgroundDrawable(ColorDrawable(0));
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        val dysq = LayoutInflater.from(context).inflate(
            getResId(
                context, "qs_impl_dysq_login_dialog", "layout"
            ), null
        );
        setContentView(dysq);
        // The layout must contain qs_dysq_login. A null lookup fails on assignment to this
        // non-null Button.
        qs_dysq_login = dysq.findViewById<Button>(getResId(context, "qs_dysq_login", "id"))!!
    }
}
