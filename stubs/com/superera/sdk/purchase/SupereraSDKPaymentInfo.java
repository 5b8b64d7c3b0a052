// Stand-in for com.superera.sdk.purchase.SupereraSDKPaymentInfo (Superera SDK, not served on Maven Central): an order to pay.
package com.superera.sdk.purchase;

/**
 * Keeps an order as given; toString prints most fields but leaves out roleName, serverName and
 * extraType, so logged orders omit them.
 */
public class SupereraSDKPaymentInfo {
    private final String productId;
    private final String orderId;
    private final int amount;
    private final String currency;
    private final String roleName;
    private final String roleId;
    private final String serverId;
    private final String serverName;
    private final String info;
    private final int extraType;

    public SupereraSDKPaymentInfo(String productId, String orderId, int amount, String currency, String roleName,
                                  String roleId, String serverId, String serverName, String info, int extraType) {
        this.productId = productId;
        this.orderId = orderId;
        this.amount = amount;
        this.currency = currency;
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.info = info;
        this.extraType = extraType;
    }

    @Override
    public String toString() {
        return "SupereraSDKPaymentInfo{productId=" + productId + ", orderId=" + orderId + ", amount=" + amount
                + ", currency=" + currency + ", roleId=" + roleId + ", serverId=" + serverId + ", info=" + info + "}";
    }
}
