// Stand-in for cn.yyxx.support.DensityUtils (outside support library, in no registry): screen sizes and dp conversion.
package cn.yyxx.support;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    /** {width, height} of the screen in px, in the current orientation. */
    public static int[] getHeightAndWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getDisplayWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeigth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
