/*
 * Tests PurchaseManagerMidas on a signed-in GameAppTencentMidas, using the signedIn and
 * engineCalls helpers of PurchaseManagerTencentTest. Answers queued with
 * StandInPayments.answerNext decide how each startPurchase ends. The manager's purchases,
 * cancelledPurchases and failedPurchases lists, together with startPendingPurchase and
 * purchasesInProgress, show where each attempt ended.
 */
package com.sellerex.titan.tencent;

import static com.sellerex.titan.tencent.PurchaseManagerTencentTest.engineCalls;
import static com.sellerex.titan.tencent.PurchaseManagerTencentTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellerex.titan.PurchaseManager.BillingProductFailed;
import com.sellerex.titan.PurchaseManager.PurchaseInfo;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.StandInPayments;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerMidasTest {

    @Test
    public void midasPay() {
        GameAppTencentMidas app = signedIn(GameAppTencentMidas.class);
        PurchaseManagerMidas pm = (PurchaseManagerMidas) app.getPurchaseManager();
        LoginRet login = new LoginRet();
        WGPlatform.WGGetLoginRecord(login);
        // Midas is set up with the open id of the stored login record.
        assertEquals(login.open_id, APMidasPayAPI.request.openId);

        // The stand-in's answers are keyed by goodsTokenUrl, which carries the product key.
        for (int i = 0; i < 2; i++) {
            StandInPayments.answerNext("gems", 0);
            pm.startPurchase("gems");
        }
        // Two paid answers for gems leave a single recorded purchase.
        assertEquals(1, pm.purchases.size());
        assertEquals("gems", ((PurchaseInfo) pm.purchases.get(0)).productID);

        // Answer 2 cancels, so the product goes to cancelledPurchases instead.
        StandInPayments.answerNext("gems", 2);
        pm.startPurchase("gems");
        assertEquals(List.of("gems"), pm.cancelledPurchases);
        // The next attempt has no queued answer left and fails with RESPONSE_NOT_PAID.
        pm.startPurchase("gems");
        BillingProductFailed failed = (BillingProductFailed) pm.failedPurchases.get(0);
        assertEquals("gems", failed.productID);
        assertEquals(APMidasPayAPI.RESPONSE_NOT_PAID, failed.errorCode);

        // Signed out while buying: parked, then bought after signing in again.
        WGPlatform.expireLoginRecord(2007);
        StandInPayments.answerNext("gold", 0);
        pm.startPurchase("gold");
        assertEquals("gold", ((PurchaseInfo) pm.purchases.get(1)).productID);
        // After the purchase completes, the parked product is cleared and none is left in
        // progress.
        assertEquals("", pm.startPendingPurchase);
        assertEquals(0, pm.purchasesInProgress);
    }

    @Test
    public void payNeedingSignInLogsOut() {
        // This first activity only leaves a stored sign-in behind; the second activity starts from
        // it without signing the game in.
        signedIn(GameAppTencentMidas.class);
        // Started again with the stored sign-in, before the game signs in and sets up Midas.
        GameAppTencentMidas app = Robolectric.buildActivity(GameAppTencentMidas.class).setup().get();
        PurchaseManagerMidas pm = (PurchaseManagerMidas) app.getPurchaseManager();
        StandInPayments.answerNext("gems", 0);
        pm.startPurchase("gems");
        // Paying before that sign-in logs the game out with reason 2 and records no purchase.
        assertTrue(engineCalls(app).contains("setTencentLoggedOut(2)"));
        assertTrue(pm.purchases.isEmpty());
        assertEquals(0, pm.purchasesInProgress);
    }
}
