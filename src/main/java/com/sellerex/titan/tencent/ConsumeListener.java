/*
 * Handles the Midas consume completion for one transaction. It finds the consumable purchase whose
 * transactionId equals the token it was built with, and removes it from the manager's consumable
 * list. It then stores an empty payload under that purchase's receipt JSON.
 */
package com.sellerex.titan.tencent;

import com.sellerex.titan.PurchaseManager;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.midas.api.request.OnAPConsumeFinishedListener;

import java.util.List;

public class ConsumeListener implements OnAPConsumeFinishedListener {
    public final PurchaseManagerTencent tencent;
    public final String transactionId;

    public ConsumeListener(PurchaseManagerTencent pm, String tid) {
        tencent = pm;
        transactionId = tid;
    }

    @Override
    public void onConsumeFinished(List result) {

        // getPendingList and getPurchaseList both return consumablePurchases, so the bound and the
        // lookup use one list. Breaking right after removeConsumablePurchase keeps the shifted
        // indices from being visited.
        for (int i = 0; i < PurchaseManagerTencent.getPendingList(tencent).size(); i++) {
            PurchaseManager.PurchaseInfo pi = (PurchaseManager.PurchaseInfo) PurchaseManagerTencent.getPurchaseList(tencent).get(i);
            if (transactionId.equals(pi.transactionId)) {
                APPurchase purchase = (APPurchase)pi.customData;
                PurchaseManagerTencent.removePurchase(tencent, i);
                PurchaseManagerTencent.storePayloadFromCallback(tencent, purchase.getOriginalJson(), "");
                break;
            }
        }
    }
}
