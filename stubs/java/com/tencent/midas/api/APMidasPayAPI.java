// Stand-in for the Midas billing SDK: a billing service is not rebuilt and this one answers
// unpaid. A purchase flow or a pay call reports a purchase that did not complete and the inventory
// is empty, unless a test's own call has set how the next payment of a product ends (answers: only
// code in this package can reach it, and the app has none here). A paid purchase flow gives a
// receipt that its account owns until it is consumed; consuming hands back what it consumed. A
// request from an activity or for an account that init was not given asks for sign-in.
package com.tencent.midas.api;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.tencent.midas.api.request.APIabResult;
import com.tencent.midas.api.request.APInventory;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.midas.api.request.APQueryInventoryFinishedListener;
import com.tencent.midas.api.request.OnAPConsumeFinishedListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class APMidasPayAPI {
    public static final String TAG = "APMidasPayAPI";
    /** The response of a purchase that was not paid. */
    public static final int RESPONSE_NOT_PAID = -1;
    public static final int RESPONSE_PAID = 0;

    public static String env = "";
    public static boolean logEnable;
    public static APMidasBaseRequest request;
    private static Activity initActivity;

    /** How the next payment of a product (its id, or goodsTokenUrl for launchPay) ends; set by tests only. */
    static final Map<String, Integer> answers = new ConcurrentHashMap<String, Integer>();
    /** The receipts each account (open id) owns, by product id, until they are consumed. */
    private static final Map<String, Map<String, APPurchase>> owned = new HashMap<String, Map<String, APPurchase>>();

    public static void setEnv(String value) {
        env = value;
    }

    public static void setLogEnable(boolean value) {
        logEnable = value;
    }

    public static void init(Activity activity, APMidasBaseRequest baseRequest) {
        request = baseRequest;
        initActivity = activity;
        Log.d(TAG, "init offerId=" + baseRequest.offerId + " openId=" + baseRequest.openId + " env=" + env);
    }

    private static boolean signedIn(Activity activity, APMidasBaseRequest goodsRequest) {
        return request != null && activity == initActivity && !goodsRequest.openId.isEmpty()
                && goodsRequest.openId.equals(request.openId);
    }

    private static int takeAnswer(String product) {
        Integer answer = product == null ? null : answers.remove(product);
        return answer == null ? RESPONSE_NOT_PAID : answer;
    }

    private static synchronized Map<String, APPurchase> ownedBy(String openId) {
        Map<String, APPurchase> purchases = owned.get(openId);
        if (purchases == null) {
            purchases = new LinkedHashMap<String, APPurchase>();
            owned.put(openId, purchases);
        }
        return purchases;
    }

    /** The receipt of a paid purchase: Base64 of its JSON, signed with the JSON's SHA-256 digest. */
    private static APPurchase receipt(APMidasGoodsRequest goodsRequest) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", UUID.randomUUID().toString());
            json.put("productId", goodsRequest.prodcutId);
            json.put("developer-payload", goodsRequest.developerPayload);
            json.put("purchaseTime", System.currentTimeMillis());
            byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text);
            return new APPurchase(Base64.encodeToString(text, Base64.NO_WRAP), Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void launchPurchaseFlow(Activity activity, APMidasGoodsRequest goodsRequest, APOnIabPurchaseFinished callback) {
        if (!signedIn(activity, goodsRequest)) {
            Log.d(TAG, "launchPurchaseFlow " + goodsRequest.prodcutId + ": needs sign-in");
            callback.onIabyNeedLogin();
            return;
        }
        int response = takeAnswer(goodsRequest.prodcutId);
        Log.d(TAG, "launchPurchaseFlow " + goodsRequest.prodcutId + ": response " + response);
        if (response != RESPONSE_PAID) {
            callback.onIabPurchaseFinished(new APIabResult(response, "not paid"), null);
            return;
        }
        APPurchase purchase = receipt(goodsRequest);
        synchronized (APMidasPayAPI.class) {
            ownedBy(goodsRequest.openId).put(goodsRequest.prodcutId, purchase);
        }
        callback.onIabPurchaseFinished(new APIabResult(RESPONSE_PAID, ""), purchase);
    }

    public static void launchPay(Activity activity, APMidasGoodsRequest goodsRequest, IAPMidasPayCallBack callback) {
        if (!signedIn(activity, goodsRequest)) {
            Log.d(TAG, "launchPay " + goodsRequest.goodsTokenUrl + ": needs sign-in");
            callback.MidasPayNeedLogin();
            return;
        }
        int response = takeAnswer(goodsRequest.goodsTokenUrl);
        Log.d(TAG, "launchPay " + goodsRequest.goodsTokenUrl + ": response " + response);
        callback.MidasPayCallBack(new APMidasResponse(response));
    }

    /** The inventory of the account init was given (empty before init). */
    public static void queryInventoryAsync(Activity activity, boolean querySkuDetails, List<String> moreSkus, APQueryInventoryFinishedListener listener) {
        APInventory inventory = new APInventory();
        if (request != null) {
            synchronized (APMidasPayAPI.class) {
                inventory.mPurchaseMap.putAll(ownedBy(request.openId));
            }
        }
        listener.onQueryInventoryFinished(new APIabResult(0, ""), inventory);
    }

    public static void consumeAsync(Activity activity, List<APPurchase> purchases, OnAPConsumeFinishedListener listener) {
        List<APPurchase> consumed = new ArrayList<APPurchase>();
        synchronized (APMidasPayAPI.class) {
            for (Map<String, APPurchase> account : owned.values()) {
                for (APPurchase purchase : purchases) {
                    if (account.values().remove(purchase)) {
                        consumed.add(purchase);
                    }
                }
            }
        }
        listener.onConsumeFinished(consumed);
    }
}
