package com.sellerex.titan;

import java.util.Vector;

/**
 * Base of the store-specific purchase managers. It supports no purchase itself. The engine calls
 * updateBeforeFrame each frame, which hands finished purchases, failures and cancellations to the
 * game. Store callbacks fill the lists from other threads, so they are all Vectors.
 */
public class PurchaseManager
{
    public enum ProductType
    {
        IN_APP("inapp");

        public final String name;

        ProductType(String name)
        {
            this.name = name;
        }
    }

    public static class PurchaseInfo
    {
        public Object customData;
        public String transactionId = "";
        public String productID = "";
        public String signature = "";
        public String purchaseToken = "";
    }

    public static class ProductInfo
    {
        public final String title;
        public final String description;
        public final String sku;
        public final String type;
        public final String purchaseType;
        public final String pricingPhaseLocalizedPrice;
        public final String pricingPhaseCycleDuration;

        public ProductInfo(String title, String description, String sku, String type, String purchaseType, String pricingPhaseLocalizedPrice, String pricingPhaseCycleDuration)
        {
            this.title = title;
            this.description = description;
            this.sku = sku;
            this.type = type;
            this.purchaseType = purchaseType;
            this.pricingPhaseLocalizedPrice = pricingPhaseLocalizedPrice;
            this.pricingPhaseCycleDuration = pricingPhaseCycleDuration;
        }
    }

    public static class BillingProductFailed
    {
        public int errorCode;
        public String productID = "";
    }

    /**
     * The error code the base reports for every purchase: billing is unavailable.
     */
    public static final int BILLING_UNAVAILABLE = 3;

    public final GameApp gameApp;

    /**
     * Purchases handed to the game, kept until they are consumed.
     */
    public final Vector consumablePurchases = new Vector();
    /**
     * Finished purchases not yet handed to the game.
     */
    public final Vector purchases = new Vector();
    public final Vector cancelledPurchases = new Vector();
    public final Vector failedPurchases = new Vector();
    public final Vector productInfoList = new Vector();
    public int purchasesInProgress;

    public PurchaseManager(GameApp gameApp)
    {
        this.gameApp = gameApp;
    }

    /**
     * Starts a purchase on the current manager.
     */
    public static void buyProduct(String productID)
    {
        GameApp app = GameApp.getInstance();
        if (app != null && app.getPurchaseManager() != null)
        {
            app.getPurchaseManager().startPurchase(productID);
        }
    }

    public void removeConsumablePurchase(int index)
    {
        consumablePurchases.remove(index);
    }

    public boolean supportsPurchase()
    {
        return false;
    }

    public void addProductInfo(String productIdentifier, String title, int price, int productType, String productId, int tokenCount, String description)
    {
    }

    public ProductInfo getProductInfo(String productId)
    {
        return null;
    }

    /**
     * With no store behind it, every purchase fails as unavailable.
     */
    public void startPurchase(String productID)
    {
        BillingProductFailed failed = new BillingProductFailed();
        failed.errorCode = BILLING_UNAVAILABLE;
        failed.productID = productID;
        failedPurchases.add(failed);
    }

    public void startPurchaseWithPayload(String productID, String payload)
    {
        startPurchase(productID);
    }

    public void consumePurchase2(String purchaseToken)
    {
    }

    public void onResume()
    {
    }

    public void updateBeforeFrame()
    {
        while (!purchases.isEmpty())
        {
            PurchaseInfo pi = (PurchaseInfo) purchases.remove(0);
            consumablePurchases.add(pi);
            GameApp.purchaseSucceeded(pi.productID, pi.transactionId, pi.purchaseToken, pi.signature);
        }
        while (!failedPurchases.isEmpty())
        {
            BillingProductFailed failed = (BillingProductFailed) failedPurchases.remove(0);
            GameApp.purchaseFailed(failed.productID, failed.errorCode);
        }
        while (!cancelledPurchases.isEmpty())
        {
            GameApp.purchaseCancelled((String) cancelledPurchases.remove(0));
        }
    }

    /**
     * Fills productInfoList with the products the store knows.
     */
    public void collectProductInfos()
    {
    }
}
