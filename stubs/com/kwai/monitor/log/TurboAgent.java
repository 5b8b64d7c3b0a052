// Stand-in for com.kwai.monitor.log.TurboAgent (Kuaishou ad conversion SDK, not on Maven Central): takes each call and keeps the last ones for a test to read.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;

import standin.CallLog;

public class TurboAgent {

    private static final CallLog LOG = new CallLog();
    /** The calls taken: see CallLog. */
    public static final List<String> events = LOG.events;
    public static final List<Object[]> args = LOG.args;

    private static void record(String event, Object... a) {
        LOG.record(event, a);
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
