// Stand-in for com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo (Douyin minigame transfer SDK, not served on Maven Central): a game-coin order, made by GameCoinsBuilder.
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

public class OrderInfo {
    String cpOrderNo;
    int goodType;
    int buyQuantity;
    String sign;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public static class GameCoinsBuilder {
        private final OrderInfo info = new OrderInfo();

        public GameCoinsBuilder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public GameCoinsBuilder setGoodType(int goodType) {
            info.goodType = goodType;
            return this;
        }

        public GameCoinsBuilder setBuyQuantity(int buyQuantity) {
            info.buyQuantity = buyQuantity;
            return this;
        }

        public GameCoinsBuilder setSign(String sign) {
            info.sign = sign;
            return this;
        }

        public OrderInfo build() {
            return info;
        }
    }
}
