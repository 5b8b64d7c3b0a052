// Stand-in for com.huawei.hms.api.HuaweiMobileServicesUtil (Huawei HMS/AGC SDK, not served on Maven Central): keeps the host Application.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
