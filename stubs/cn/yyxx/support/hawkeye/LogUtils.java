// Stand-in for cn.yyxx.support.hawkeye.LogUtils (outside support library, in no registry): logcat output with a debug switch.
package cn.yyxx.support.hawkeye;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "yyxx_support";
    private static final String HANDLER_TAG = "yyxx_handler";

    /** Debug output (d and logHandler) is printed only while this is set. */
    public static boolean DEBUG = false;

    public static void d(String tag, Object msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logHandler(String msg) {
        if (DEBUG) {
            Log.d(HANDLER_TAG, String.valueOf(msg));
        }
    }
}
