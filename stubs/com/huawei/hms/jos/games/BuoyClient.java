// Stand-in for com.huawei.hms.jos.games.BuoyClient (Huawei HMS SDK, not served on Maven Central): the floating button, which only keeps whether it shows.
package com.huawei.hms.jos.games;

public class BuoyClient {
    static boolean showing;

    public void showFloatWindow() {
        showing = true;
    }

    public void hideFloatWindow() {
        showing = false;
    }
}
