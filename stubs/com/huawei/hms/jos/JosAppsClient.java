// Stand-in for com.huawei.hms.jos.JosAppsClient (Huawei HMS SDK, not served on Maven Central): init succeeds.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    static AppParams appParams;

    public Task<Void> init(AppParams params) {
        appParams = params;
        return Task.success(null);
    }
}
