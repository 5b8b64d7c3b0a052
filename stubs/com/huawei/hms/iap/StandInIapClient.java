// Stand-in for the HMS IAP client implementation (Huawei IAP SDK, not served on Maven Central): keeps the owned, unconsumed purchases; the cashier answers cancelled unless Iap.testPaid is set.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class StandInIapClient implements IapClient {
    static final String ACTION_CASHIER = "com.huawei.hms.iap.CASHIER";

    /** Purchases paid and not yet consumed, as purchase-data JSON. */
    private final List<String> owned = new ArrayList<>();
    private PurchaseIntentReq lastRequest = new PurchaseIntentReq();

    @Override
    public Task<IsEnvReadyResult> isEnvReady() {
        // Always ready, unlike HMS, which fails when no Huawei ID is signed in.
        return Task.success(new IsEnvReadyResult());
    }

    @Override
    public void enablePendingPurchase() {
    }

    @Override
    public synchronized Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Ignores the request's price type, which HMS uses to choose which purchases to return.
        return Task.success(new OwnedPurchasesResult(new ArrayList<>(owned)));
    }

    @Override
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        // Every requested id becomes a product, unlike HMS, which returns only configured
        // products.
        List<ProductInfo> list = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String id : req.getProductIds()) {
                list.add(new ProductInfo(id));
            }
        }
        return Task.success(new ProductInfoResult(list));
    }

    @Override
    public synchronized Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        lastRequest = req;
        Intent cashier = new Intent(ACTION_CASHIER)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.success(new PurchaseIntentResult(new Status(0, cashier)));
    }

    /**
     * Failed if Iap.testFailed, else cancelled unless Iap.testPaid. A paid purchase is the one named by
     * the result Intent (else the last checkout) and stays owned until it is consumed.
     */
    @Override
    public synchronized PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Outcome comes from the Iap test flags, not the cashier's result as in HMS.
        if (Iap.testFailed) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null);
        }
        if (!Iap.testPaid) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null);
        }
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("productId", extra(data, "productId", lastRequest.getProductId()));
            purchase.put("developerPayload", extra(data, "developerPayload", lastRequest.getDeveloperPayload()));
            purchase.put("purchaseToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.add(purchase.toString());
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, purchase.toString());
    }

    private static String extra(Intent data, String key, String fallback) {
        String value = data == null ? null : data.getStringExtra(key);
        return value != null ? value : fallback;
    }

    @Override
    public synchronized Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (String data : owned) {
            if (new InAppPurchaseData(data).getPurchaseToken().equals(req.getPurchaseToken())) {
                owned.remove(data);
                return Task.success(new ConsumeOwnedPurchaseResult());
            }
        }
        return Task.failure(new ApiException(-1, "purchase not owned"));
    }
}
