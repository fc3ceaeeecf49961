// Stand-in for the Midas billing SDK's purchase callback.
package com.tencent.midas.api;

import com.tencent.midas.api.request.APIabResult;
import com.tencent.midas.api.request.APPurchase;

public interface APOnIabPurchaseFinished {
    void onIabPurchaseFinished(APIabResult result, APPurchase purchase);

    void onIabyNeedLogin();
}
