// Stand-in for the Midas billing SDK: a billing service is not rebuilt and this one answers
// unpaid. A purchase flow reports a purchase that did not complete, the inventory is empty, and
// consuming hands back what it was given.
package com.tencent.midas.api;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.request.APIabResult;
import com.tencent.midas.api.request.APInventory;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.midas.api.request.APQueryInventoryFinishedListener;
import com.tencent.midas.api.request.OnAPConsumeFinishedListener;

import java.util.ArrayList;
import java.util.List;

public class APMidasPayAPI {
    public static final String TAG = "APMidasPayAPI";
    /** The response of a purchase that was not paid. */
    public static final int RESPONSE_NOT_PAID = -1;

    public static String env = "";
    public static boolean logEnable;
    public static APMidasBaseRequest request;

    public static void setEnv(String value) {
        env = value;
    }

    public static void setLogEnable(boolean value) {
        logEnable = value;
    }

    public static void init(Activity activity, APMidasBaseRequest baseRequest) {
        request = baseRequest;
        Log.d(TAG, "init offerId=" + baseRequest.offerId + " openId=" + baseRequest.openId + " env=" + env);
    }

    public static void launchPurchaseFlow(Activity activity, APMidasGoodsRequest goodsRequest, APOnIabPurchaseFinished callback) {
        Log.d(TAG, "launchPurchaseFlow " + goodsRequest.prodcutId + ": not paid");
        callback.onIabPurchaseFinished(new APIabResult(RESPONSE_NOT_PAID, "not paid"), null);
    }

    public static void queryInventoryAsync(Activity activity, boolean querySkuDetails, List<String> moreSkus, APQueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new APIabResult(0, ""), new APInventory());
    }

    public static void consumeAsync(Activity activity, List<APPurchase> purchases, OnAPConsumeFinishedListener listener) {
        listener.onConsumeFinished(new ArrayList<APPurchase>(purchases));
    }
}
