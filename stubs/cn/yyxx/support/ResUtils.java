// Stand-in for cn.yyxx.support.ResUtils (outside support library, in no registry): looks a resource id up by name.
package cn.yyxx.support;

import android.content.Context;

public class ResUtils {

    /**
     * The id of the resource {@code name} of {@code type} ("id", "layout", "style", ...) in the app's
     * own package, or 0 when there is none.
     */
    public static int getResId(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
