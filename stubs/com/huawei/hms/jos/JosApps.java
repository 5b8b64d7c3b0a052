// Stand-in for com.huawei.hms.jos.JosApps (Huawei HMS SDK, not served on Maven Central): hands out the init and update clients.
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
