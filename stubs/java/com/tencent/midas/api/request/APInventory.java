// Stand-in for the Midas billing SDK's inventory: the owned purchases by product.
package com.tencent.midas.api.request;

import java.util.HashMap;
import java.util.Map;

public class APInventory {
    public Map<String, APPurchase> mPurchaseMap = new HashMap<String, APPurchase>();
}
