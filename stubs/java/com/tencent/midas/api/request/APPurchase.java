// Stand-in for the Midas billing SDK's purchase receipt.
package com.tencent.midas.api.request;

public class APPurchase {
    private final String originalJson;
    private final String signature;

    public APPurchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
