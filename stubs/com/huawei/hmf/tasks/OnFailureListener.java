// Stand-in for com.huawei.hmf.tasks.OnFailureListener (Huawei HMS/AGC SDK, not served on Maven Central).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
