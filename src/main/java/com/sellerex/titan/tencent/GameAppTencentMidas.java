/*
 * Midas flavour of the Tencent activity. It keeps the same lifecycle wiring, but purchases go
 * through PurchaseManagerMidas. tencentLoginDone is overridden so its cast matches that manager
 * before initializing it and replaying any purchase queued before login.
 */
package com.sellerex.titan.tencent;

import com.sellerex.titan.PurchaseManager;
import com.sellerex.titan.TimeAlarm;

public class GameAppTencentMidas extends GameAppTencent {
    public GameAppTencentMidas() {
        super(TimeAlarm.class, null);
    }

    @Override public PurchaseManager createPurchaseManager(String publicKey)
    {
        return new PurchaseManagerMidas(this);
    }

    @Override
    public void tencentLoginDone()
    {
        // Casting to PurchaseManagerTencent here would fail, since createPurchaseManager above
        // returns the Midas type.
        PurchaseManagerMidas purchaseManagerMidas = (PurchaseManagerMidas) getPurchaseManager();
        if (purchaseManagerMidas == null) {
            return;
        }

        purchaseManagerMidas.init();

        String buy = purchaseManagerMidas.startPendingPurchase;
        purchaseManagerMidas.startPendingPurchase = "";
        if (!buy.isEmpty()) {
            PurchaseManager.buyProduct(buy);
        }
    }

    public GameAppTencentMidas(Class<?> alarmReceiverClass, Class<?> secondReceiverClass) {
        super(alarmReceiverClass, secondReceiverClass);
    }
}
