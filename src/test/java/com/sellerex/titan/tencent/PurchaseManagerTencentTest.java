/*
 * Exercises the Tencent purchase manager under Robolectric in four scenarios: prices shown in
 * yuan, a full purchase cycle through the Midas payment API after sign-in, purchases started while
 * the sign-in has expired or ended, and recovery of a paid purchase by an inventory query. Each
 * payment outcome is queued per Midas product id with StandInPayments.answerNext before the
 * startPurchase it should answer. Calls to the game are read back from the log tagged TitanEngine,
 * after the engine thread's looper has been idled. The helpers signedIn and engineCalls carry the
 * thread idling that the tests depend on.
 */
package com.sellerex.titan.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellerex.titan.PurchaseManager;
import com.sellerex.titan.PurchaseManager.BillingProductFailed;
import com.sellerex.titan.PurchaseManager.PurchaseInfo;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.StandInPayments;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTencentTest {

    /** The activity started, MSDK initialised and a QQ account signed in (which sets up Midas). */
    static <T extends GameAppTencent> T signedIn(Class<T> activity) {
        // setup() takes the activity through create, start and resume, so the purchase manager and
        // the engine thread exist before MSDK is initialised.
        T app = Robolectric.buildActivity(activity).setup().get();
        MSDKManager.initMSDK();
        // Runs what initMSDK posted to the engine thread, so initialisation has finished before
        // the sign-in starts.
        shadowOf(app.engineThread.getLooper()).idle();
        MSDKManager.loginQQ();
        // The sign-in result arrives through the main looper, and idling it completes the Midas
        // set-up that the tests then read from APMidasPayAPI.request.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    static List<String> engineCalls(GameAppTencent app) {
        // Work posted to the engine thread only reaches the log once its looper runs, so it is
        // idled before the log is read.
        shadowOf(app.engineThread.getLooper()).idle();
        List<String> calls = new ArrayList<>();
        // ShadowLog keeps every message logged so far in the test, not only the new ones, which is
        // why callers search the list with anyMatch or contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TitanEngine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void productPricesAreYuanAndReachTheGame() {
        // Both activity classes must give the same results, and the simple class name in the
        // assertion message shows which one failed.
        for (Class<? extends GameAppTencent> activity : List.of(GameAppTencent.class, GameAppTencentMidas.class)) {
            PurchaseManager pm = Robolectric.buildActivity(activity).setup().get().getPurchaseManager();
            // Prices are passed in hundredths of a yuan and formatted by collectProductInfos: 100
            // gives "1元", 105 gives "1.05元" and 1250 gives "12.50元", so the decimals are dropped
            // only for a whole amount.
            pm.addProductInfo("gems_s", "Gems", 100, 0, "1001", 10, "");
            pm.addProductInfo("gems_m", "Gems", 105, 0, "1002", 10, "");
            pm.addProductInfo("gems_l", "Gems", 1250, 0, "1003", 10, "");
            pm.collectProductInfos();

            List<String> prices = new ArrayList<>();
            for (Object info : pm.productInfoList) {
                prices.add(((PurchaseManager.ProductInfo) info).pricingPhaseLocalizedPrice);
            }
            // Compared as sets, so the order of productInfoList is not part of the check.
            assertEquals(activity.getSimpleName(), Set.of("1元", "1.05元", "12.50元"), new HashSet<>(prices));
            assertEquals("gems_m", pm.getProductInfo("gems_m").sku);
        }
    }

    @Test
    public void purchaseAfterSignIn() {
        GameAppTencent app = signedIn(GameAppTencent.class);
        PurchaseManagerTencent pm = (PurchaseManagerTencent) app.getPurchaseManager();
        LoginRet login = new LoginRet();
        WGPlatform.WGGetLoginRecord(login);
        // The sign-in copied the login record into the Midas request: the open id, the token of
        // type 2 as openKey, the session type, the offer id from resources, and release mode with
        // logging off.
        assertEquals(login.open_id, APMidasPayAPI.request.openId);
        assertEquals(login.getTokenByType(2), APMidasPayAPI.request.openKey);
        assertEquals("kp_actoken", APMidasPayAPI.request.sessionType);
        assertEquals(app.getString(com.sellerex.titan.R.string.offer_id), APMidasPayAPI.request.offerId);
        assertEquals("release", APMidasPayAPI.env);
        assertFalse(APMidasPayAPI.logEnable);
        pm.addProductInfo("gems", "Gems", 600, 0, "2001", 60, "");

        // With no answer queued the payment is not paid, so the purchase lands in failedPurchases
        // with RESPONSE_NOT_PAID.
        pm.startPurchase("gems");
        BillingProductFailed failed = (BillingProductFailed) pm.failedPurchases.get(0);
        assertEquals("gems", failed.productID);
        assertEquals(APMidasPayAPI.RESPONSE_NOT_PAID, failed.errorCode);

        // Response 2 counts as a cancel: the product goes to cancelledPurchases and the failure
        // count stays at one.
        StandInPayments.answerNext("2001", 2);
        pm.startPurchase("gems");
        assertEquals(List.of("gems"), pm.cancelledPurchases);
        assertEquals(1, pm.failedPurchases.size());

        // Response 0 is paid, so after the inventory query there is one purchase, its payload is
        // stored under pendingPayloadPrefix plus the transaction id, and no purchase is left in
        // progress.
        StandInPayments.answerNext("2001", 0);
        pm.startPurchase("gems");
        pm.queryInventory();
        assertEquals(1, pm.purchases.size());
        PurchaseInfo bought = (PurchaseInfo) pm.purchases.get(0);
        assertEquals("gems", bought.productID);
        assertEquals("gems", app.getKeyValue(pm.pendingPayloadPrefix + bought.transactionId));
        assertEquals(0, pm.purchasesInProgress);

        // updateBeforeFrame hands the purchase to the game, and engineCalls runs the engine thread
        // so that the purchaseSucceeded call appears in the log.
        pm.updateBeforeFrame();
        assertTrue(engineCalls(app).stream().anyMatch(c -> c.startsWith("purchaseSucceeded(gems, " + bought.transactionId)));
        // Consuming empties the consumable list and sets the stored payload to an empty string, so
        // a later inventory query finds no purchase.
        pm.consumePurchase2(bought.transactionId);
        assertTrue(pm.consumablePurchases.isEmpty());
        assertEquals("", app.getKeyValue(pm.pendingPayloadPrefix + bought.transactionId));
        pm.queryInventory();
        assertTrue(pm.purchases.isEmpty());
    }

    @Test
    public void signedOutWhileBuying() {
        GameAppTencent app = signedIn(GameAppTencent.class);
        PurchaseManagerTencent pm = (PurchaseManagerTencent) app.getPurchaseManager();
        pm.addProductInfo("gems", "Gems", 600, 0, "2001", 60, "");
        // Each of the two flags expires the login record, yet the purchase still completes exactly
        // once, with startPendingPurchase cleared and nothing left in progress.
        for (int flag : new int[] {5001, 2007}) {
            WGPlatform.expireLoginRecord(flag);
            StandInPayments.answerNext("2001", 0);
            pm.startPurchase("gems");
            // Signed in again, then bought once.
            assertEquals(1, pm.purchases.size());
            PurchaseInfo bought = (PurchaseInfo) pm.purchases.get(0);
            assertEquals("gems", bought.productID);
            assertEquals("", pm.startPendingPurchase);
            assertEquals(0, pm.purchasesInProgress);
            // Delivering and consuming here empties purchases, so the next flag starts from a
            // clean list.
            pm.updateBeforeFrame();
            pm.consumePurchase2(bought.transactionId);
        }

        // After logout, a purchase tells the game setTencentLoggedOut(2) and records neither a
        // purchase nor a failure, and onResume leaves nothing in progress.
        WGPlatform.WGLogout();
        pm.startPurchase("gems");
        assertTrue(engineCalls(app).contains("setTencentLoggedOut(2)"));
        assertTrue(pm.purchases.isEmpty() && pm.failedPurchases.isEmpty());
        pm.onResume();
        assertEquals(0, pm.purchasesInProgress);
    }

    @Test
    public void inventoryQueryAfterAnUnsettledAnswerFallsBackToTheReceiptPayload() {
        GameAppTencent app = signedIn(GameAppTencent.class);
        PurchaseManagerTencent pm = (PurchaseManagerTencent) app.getPurchaseManager();
        pm.addProductInfo("gems", "Gems", 600, 0, "2001", 60, "");
        StandInPayments.answerNext("2001", 0);
        pm.startPurchase("gems");
        // The transaction id of the paid purchase is the receipt that later queries must find
        // again.
        String receipt = ((PurchaseInfo) pm.purchases.get(0)).transactionId;
        // The stored product keys are lost (the app's data cleared); the receipt is still owned.
        app.getKeyValueStore().edit().clear().commit();

        // Delivered, then found again by the inventory query of init after the next sign-in.
        pm.updateBeforeFrame();
        // tencentLoginDone runs the inventory query, which still returns the receipt even though
        // the key store was cleared.
        app.tencentLoginDone();
        assertEquals(receipt, ((PurchaseInfo) pm.purchases.get(0)).transactionId);

        // For each of the two responses the purchase neither succeeds, fails nor is cancelled at
        // once.
        for (int response : new int[] {101, 1159}) {
            // Delivering the earlier purchase first leaves purchases empty before the next answer.
            pm.updateBeforeFrame();
            StandInPayments.answerNext("2001", response);
            pm.startPurchase("gems");
            assertTrue(pm.purchases.isEmpty() && pm.failedPurchases.isEmpty() && pm.cancelledPurchases.isEmpty());

            // Only after a second on the main looper does a delayed inventory query report the
            // owned receipt, with product id "gems" taken from its payload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, pm.purchases.size());
            PurchaseInfo found = (PurchaseInfo) pm.purchases.get(0);
            assertEquals(receipt, found.transactionId);
            assertEquals("gems", found.productID);
        }
    }
}
