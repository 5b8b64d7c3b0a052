// Stand-in for cn.yyxx.support.hawkeye.OwnDebugUtils (outside support library, in no registry): the debug switch from the app's properties.
package cn.yyxx.support.hawkeye;

import android.content.Context;

import cn.yyxx.support.PropertiesUtils;

public class OwnDebugUtils {

    /**
     * True when {@code key} in assets/{@code dirName}/{@code fileName} is "true" in any letter case;
     * false when the file or key is absent.
     */
    public static boolean isOwnDebug(Context ctx, String fileName, String dirName, String key) {
        return "true".equalsIgnoreCase(PropertiesUtils.getValue4Properties(ctx, fileName, dirName, key));
    }
}
