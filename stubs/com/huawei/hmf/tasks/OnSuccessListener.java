// Stand-in for com.huawei.hmf.tasks.OnSuccessListener (Huawei HMS/AGC SDK, not served on Maven Central).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
