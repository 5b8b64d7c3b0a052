/*
 * Reports whether the app is a debuggable build by testing FLAG_DEBUGGABLE in its application
 * flags.
 */
package Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class YxUtil {
    public static boolean isDebug(Context context) { // 判断是否是debug版本
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
