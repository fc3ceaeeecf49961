// Stand-in for the Midas billing SDK's inventory callback.
package com.tencent.midas.api.request;

public interface APQueryInventoryFinishedListener {
    void onQueryInventoryFinished(APIabResult result, APInventory inventory);
}
