/*
 * Static logging facade that forwards debug, info, warn and error calls, with or without a tag,
 * plus recycle, to the ZapLogger singleton. Every one of these calls is silently dropped until
 * initialize has run, so initialize must come first.
 */
package com.meldalor.zap;

import android.app.Application;

import com.meldalor.zap.entity.Config;
import com.meldalor.zap.impl.ZapLogger;

public class Zap {

    /**
     * Guards every forwarding method. It turns true only after init returns, so if init throws,
     * logging stays off.
     */
    private static boolean enabled = false;

    public static void d(Object msg) {
        if (enabled) {
            ZapLogger.getInstance().debug(msg);
        }
    }

    public static void e(Object msg) {
        if (enabled) {
            ZapLogger.getInstance().error(msg);
        }
    }

    public static void i(Object msg) {
        if (enabled) {
            ZapLogger.getInstance().info(msg);
        }
    }

    public static void initialize(Application application, Config config) {
        ZapLogger.getInstance().init(application, config);
        enabled = true;
    }

    public static void recycle() {
        if (enabled) {
            ZapLogger.getInstance().recycle();
        }
    }

    public static void w(Object msg) {
        if (enabled) {
            ZapLogger.getInstance().warn(msg);
        }
    }

    /**
     * The tagged overloads use the same enabled check as the untagged ones above.
     */
    public static void d(String tag, Object msg) {
        if (enabled) {
            ZapLogger.getInstance().debug(tag, msg);
        }
    }

    public static void e(String tag, Object msg) {
        if (enabled) {
            ZapLogger.getInstance().error(tag, msg);
        }
    }

    public static void i(String tag, Object msg) {
        if (enabled) {
            ZapLogger.getInstance().info(tag, msg);
        }
    }

    public static void w(String tag, Object msg) {
        if (enabled) {
            ZapLogger.getInstance().warn(tag, msg);
        }
    }


    /**
     * Both version strings are fixed literals, not read from build data.
     */
    public static String getFullVersion() {
        return "Zap_1.0.0";
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
