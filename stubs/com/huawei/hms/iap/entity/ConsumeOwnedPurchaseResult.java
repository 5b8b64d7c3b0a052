// Stand-in for com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult (Huawei IAP SDK, not served on Maven Central).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
