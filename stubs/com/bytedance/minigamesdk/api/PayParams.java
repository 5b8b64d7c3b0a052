// Stand-in for com.bytedance.minigamesdk.api.PayParams (Douyin cloud-game SDK, not served on Maven Central): a game-coin payment request.
package com.bytedance.minigamesdk.api;

public class PayParams {
    final String mode;
    final int env;
    final String currencyType;
    final String platform;
    final int buyQuantity;
    final String zoneId;
    final String customId;
    final String openId;
    final String extraInfo;
    final String goodType;
    final String orderAmount;

    public PayParams(String mode, int env, String currencyType, String platform, int buyQuantity, String zoneId,
                     String customId, String openId, String extraInfo, String goodType, String orderAmount) {
        this.mode = mode;
        this.env = env;
        this.currencyType = currencyType;
        this.platform = platform;
        this.buyQuantity = buyQuantity;
        this.zoneId = zoneId;
        this.customId = customId;
        this.openId = openId;
        this.extraInfo = extraInfo;
        this.goodType = goodType;
        this.orderAmount = orderAmount;
    }

    public String getCustomId() {
        return customId;
    }
}
