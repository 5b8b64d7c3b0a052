// Stand-in for com.kwai.monitor.log.TurboAgent (Kuaishou ad conversion SDK, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {

    /** The calls taken, oldest first: the method name, and its arguments at the same index. */
    public static final List<String> events = new ArrayList<>();
    public static final List<Object[]> args = new ArrayList<>();

    private static synchronized void record(String event, Object... a) {
        events.add(event);
        args.add(a);
        if (events.size() > 100) {
            events.remove(0);
            args.remove(0);
        }
    }

    /** Records the config it was given (its ids are readable from it). */
    public static void init(TurboConfig config) {
        record("init", config);
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause");
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume");
    }

    public static void onPay(int amount) {
        record("onPay", amount);
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole", level);
    }
}
