// Stand-in for com.huawei.hms.jos.JosAppsClient (Huawei HMS SDK, not served on Maven Central): init succeeds unless a test sets testFailed.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class JosAppsClient {
    /** Only a test sets this: init then fails with a network error. */
    public static boolean testFailed = false;

    static AppParams appParams;

    public Task<Void> init(AppParams params) {
        appParams = params;
        return testFailed ? Task.failure(new ApiException(7002, "network error")) : Task.success(null);
    }
}
