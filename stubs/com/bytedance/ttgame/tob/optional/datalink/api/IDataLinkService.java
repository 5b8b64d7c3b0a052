// Stand-in for com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService (Douyin game SDK (ttgame tob), not served on Maven Central): account and pay reports.
package com.bytedance.ttgame.tob.optional.datalink.api;

public interface IDataLinkService {
    boolean onAccountRegister(String openId);

    boolean onAccountLogin(String openId, long lastLoginTime);

    boolean onPay(String openId, String roleId, String orderId, int amount, String productId, String productName,
                  String productDesc);
}
