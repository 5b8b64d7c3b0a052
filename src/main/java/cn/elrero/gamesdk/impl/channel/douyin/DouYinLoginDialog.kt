/*
 * Builds a modal dialog with no title and a transparent background from a layout found by name at
 * runtime. It exposes the login button so callers can attach a click handler before calling show.
 */
package cn.elrero.gamesdk.impl.channel.douyin

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button

class DouYinLoginDialog(context: Context) : Dialog(context) {

    var qs_dysq_login: Button;

    init {
        setCanceledOnTouchOutside(false);
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        // This must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        val view = LayoutInflater.from(context).inflate(
            getResId(
                context, "qs_impl_dysq_login_dialog", "layout"
            ), null
        );
        setContentView(view);
        // The !! throws if the layout has no view with this id.
        qs_dysq_login = view.findViewById<Button>(getResId(context, "qs_dysq_login", "id"))!!
    }
}

/**
 * 动态获取资源id
 * @param context 上下文
 * @param name 名称
 * @param type 类型
 * @return 资源id
 */
fun getResId(context: Context, name: String?, type: String?): Int {
    // getIdentifier returns 0 when the name is not found in the app package.
    return context.resources.getIdentifier(name, type, context.packageName)
}
