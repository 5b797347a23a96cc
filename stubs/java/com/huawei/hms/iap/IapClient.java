// Stand-in for the HUAWEI IAP client (com.huawei.hms.iap), which no registry here serves. It answers
// unpaid: the environment is ready, a purchase opens the payment screen (intent action
// ACTION_PURCHASE, answered by a test), and its result is "user cancelled" (60000). Only a test's
// own call of setNextPurchasePaidForTest() makes the next purchase result report paid (0).
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class IapClient {

    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 60000;

    private static boolean nextPurchasePaid;
    private static String lastProductId;

    /** For tests only: the next purchase result reports the product as paid. */
    public static void setNextPurchasePaidForTest() {
        nextPurchasePaid = true;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        lastProductId = req.getProductId();
        Intent pay = new Intent(ACTION_PURCHASE)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(0, pay)));
    }

    /**
     * The intent is ignored and the static flag decides; the real client reads the result from the
     * intent.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (!nextPurchasePaid) {
            return new PurchaseResultInfo(ORDER_STATE_CANCEL, null);
        }
        nextPurchasePaid = false;
        try {
            return new PurchaseResultInfo(ORDER_STATE_SUCCESS, new JSONObject().put("productId", lastProductId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
