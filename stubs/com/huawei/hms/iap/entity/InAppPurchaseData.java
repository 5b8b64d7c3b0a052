// Stand-in for com.huawei.hms.iap.entity.InAppPurchaseData (Huawei IAP SDK, not served on Maven Central): reads a purchase-data JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String developerPayload;
    private final String purchaseToken;

    public InAppPurchaseData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            developerPayload = obj.optString("developerPayload");
            purchaseToken = obj.optString("purchaseToken");
        } catch (JSONException e) {
            // HMS's constructor throws the checked JSONException itself instead of this unchecked
            // wrapper.
            throw new IllegalArgumentException(e);
        }
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
