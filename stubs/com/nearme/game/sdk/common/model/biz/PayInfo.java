// Stand-in for com.nearme.game.sdk.common.model.biz.PayInfo (OPPO game center SDK, not served on Maven Central): an order to pay.
package com.nearme.game.sdk.common.model.biz;

/**
 * Holds an order's fields for GameCenterSDK.doPay, which here ignores them; each getter returns
 * what its setter stored, or null or zero when unset.
 */
public class PayInfo {
    private String order;
    private String attach;
    private String productName;
    private String productDesc;
    private String callbackUrl;
    private int amount;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
