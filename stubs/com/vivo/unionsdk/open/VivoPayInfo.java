// Stand-in for com.vivo.unionsdk.open.VivoPayInfo (vivo union SDK, not served on Maven Central): an order to pay, made by its Builder.
package com.vivo.unionsdk.open;

/**
 * Builder's chained setters fill one VivoPayInfo's fields; build hands back that same instance, so
 * later setter calls still change it.
 */
public class VivoPayInfo {
    String appId;
    String cpOrderNo;
    String productName;
    String productDesc;
    String orderAmount;
    String vivoSignature;
    String extUid;
    String notifyUrl;

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String v) {
            info.appId = v;
            return this;
        }

        public Builder setCpOrderNo(String v) {
            info.cpOrderNo = v;
            return this;
        }

        public Builder setProductName(String v) {
            info.productName = v;
            return this;
        }

        public Builder setProductDesc(String v) {
            info.productDesc = v;
            return this;
        }

        public Builder setOrderAmount(String v) {
            info.orderAmount = v;
            return this;
        }

        public Builder setVivoSignature(String v) {
            info.vivoSignature = v;
            return this;
        }

        public Builder setExtUid(String v) {
            info.extUid = v;
            return this;
        }

        public Builder setNotifyUrl(String v) {
            info.notifyUrl = v;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
