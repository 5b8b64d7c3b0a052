/*
 * Builds a short toast from a custom layout that shows a message and an icon, coloured by style.
 * The constructor does all the work: it inflates the view, picks green, yellow or red resources,
 * and sets the gravity from the shared landscape flag. show then displays the result. Each
 * instance owns its own Toast.
 */
package cn.elrero.gamesdk.core.impl.login.yuan.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo;
import cn.elrero.gamesdk.core.utils.ResourceHelper;

@SuppressWarnings("SameParameterValue")
public class TipToast {

    public static String styleGreen = "green";
    public static String styleYellow = "yellow";
    public static String styleError = "error";

    private Toast toast;
    private TextView messageView;
    private ImageView iconView;

    public TipToast(Context context, String style, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceHelper.getLayoutId(context, "qs_core_toast_style"), null);

        messageView = view.findViewById(ResourceHelper.getViewId(context, "toast_text"));
        messageView.setText(message);

        iconView = view.findViewById(ResourceHelper.getViewId(context, "toast_iv"));

        // Only "green" and "yellow" have their own look; styleError and any other string fall
        // through to the red error branch, and a null style throws NullPointerException here.
        if (style.equals(styleGreen)) {
            messageView.setTextColor(context.getResources().getColor(ResourceHelper.getColorId(context, "qs_core_tip_green"), context.getTheme()));
            iconView.setImageResource(ResourceHelper.getDrawableId(context, "qs_core_tips_success"));
        } else if (style.equals(styleYellow)) {
            messageView.setTextColor(context.getResources().getColor(ResourceHelper.getColorId(context, "qs_core_tip_yellow"), context.getTheme()));
            iconView.setImageResource(ResourceHelper.getDrawableId(context, "qs_core_tips_warn"));
        } else {
            messageView.setTextColor(context.getResources().getColor(ResourceHelper.getColorId(context, "qs_core_tip_red"), context.getTheme()));
            iconView.setImageResource(ResourceHelper.getDrawableId(context, "qs_core_tips_error"));
        }

        // Inside the constructor the toast field is still null, so every instance creates a new
        // Toast.
        if (toast == null) {
            toast = new Toast(context);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        if (SdkBackgroundInfo.getInstance().isLandscape) {
            // In landscape the toast is offset by -20 dp horizontally; on a screen with density
            // 3.0 that is -60 px.
            toast.setGravity(Gravity.CENTER, dpToPx(-20, context), 0);
        } else {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    //dp转px
    public int dpToPx(float dpValue, Context context) {
        // applyDimension multiplies the dp value by the display density, and the cast truncates;
        // at density 1.5, -20 dp becomes -30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public void show() {
        toast.show();
    }
}
