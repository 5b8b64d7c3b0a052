// Stand-in for com.huawei.hms.iap.entity.IsEnvReadyResult (Huawei IAP SDK, not served on Maven Central).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
