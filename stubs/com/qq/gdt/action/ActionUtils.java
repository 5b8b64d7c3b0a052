// Stand-in for com.qq.gdt.action.ActionUtils (Tencent GDT conversion SDK, not on Maven Central): takes the role reports and keeps the last ones for a test to read.
package com.qq.gdt.action;

import java.util.List;

import standin.CallLog;

public class ActionUtils {

    private static final CallLog LOG = new CallLog();
    /** The calls taken: see CallLog. */
    public static final List<String> events = LOG.events;
    public static final List<Object[]> args = LOG.args;

    private static void record(String event, Object... a) {
        LOG.record(event, a);
    }

    public static void onUpdateLevel(int level) {
        record("onUpdateLevel", level);
    }

    public static void onCreateRole(String roleName) {
        record("onCreateRole", roleName);
    }
}
