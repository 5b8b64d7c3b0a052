// Stand-in for com.huawei.hms.iap.entity.ProductInfo (Huawei IAP SDK, not served on Maven Central).
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
