// Stand-in for com.taptap.sdk.core.TapTapPurchasedEvent (TapTap SDK, not found on Maven Central here): one purchase for TapTapEvent, kept as given.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {
    public final String orderId;
    public final String productName;
    public final int amount;
    public final String currencyType;
    public final String paymentMethod;
    public final JSONObject properties;

    public TapTapPurchasedEvent(String orderId, String productName, int amount, String currencyType,
                                String paymentMethod, JSONObject properties) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.currencyType = currencyType;
        this.paymentMethod = paymentMethod;
        this.properties = properties;
    }
}
