// Stand-in for com.huawei.hms.jos.AntiAddictionCallback (Huawei HMS SDK, not served on Maven Central): told when play time runs out.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
