/*
 * Runs purchases through the Midas in-app billing flow and tracks them until they are consumed.
 * init configures Midas from the MSDK login record and queries inventory on the UI thread, so
 * purchases Midas still reports are rebuilt as PurchaseInfo entries. A successful purchase adds a
 * PurchaseInfo whose transactionId is the receipt JSON, and stores the product identifier under
 * pendingPayloadPrefix plus that receipt. consumePurchase2 passes the matching APPurchase to
 * Midas, and ConsumeListener then removes it and stores an empty payload for it. Responses 101 and
 * 1159 trigger a delayed inventory query instead of a failure report.
 */
package com.sellerex.titan.tencent;

import android.os.Handler;
import android.util.Base64;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.PurchaseManager;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APOnIabPurchaseFinished;
import com.tencent.midas.api.request.APIabResult;
import com.tencent.midas.api.request.APInventory;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.midas.api.request.APQueryInventoryFinishedListener;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManagerTencent extends PurchaseManager {

	/**
	 * Adds the store product id, which launchTencentPurchaseFlow sends as prodcutId, and the raw
	 * price in hundredths of a yuan.
	 */
	public static class TencentProductInfo extends ProductInfo {

		public String getProductId() {
			return productId;
		}

		public final String productId;
		public final int priceCents;

		public TencentProductInfo(String productId, int priceCents, String title, String description, String sku, String type, String purchaseType, String pricingPhaseLocalizedPrice, String pricingPhaseCycleDuration) {
			super(title, description, sku, type, purchaseType, pricingPhaseLocalizedPrice, pricingPhaseCycleDuration);
			this.productId = productId;
			this.priceCents = priceCents;
		}
	}

	public GameAppTencent m_gameApp;
	public String m_lastProductId = "";
	/**
	 * Keyed by the identifier given to addProductInfo. launchTencentPurchaseFlow looks up the id
	 * passed to startPurchase here, so callers must pass that identifier, not the store product
	 * id.
	 */
	public final Map productInfos = new HashMap();
	public String startPendingPurchase = "";
	/**
	 * Key-value store keys are this prefix followed by the full receipt JSON.
	 */
	public final String pendingPayloadPrefix = "pending_purchase_";

	public PurchaseManagerTencent(GameApp gameApp) {
		super(gameApp);
		m_gameApp = (GameAppTencent)gameApp;
	}

	/**
	 * ConsumeListener reaches the inherited consumable list and its removal only through these
	 * static accessors; both list getters return the same consumablePurchases vector.
	 */
	public static Vector getPendingList(PurchaseManagerTencent tencent) {
		return tencent.consumablePurchases;
	}

	public static Vector getPurchaseList(PurchaseManagerTencent tencent) {
		return tencent.consumablePurchases;
	}

	public static void removePurchase(PurchaseManagerTencent tencent, int index) {
		tencent.removeConsumablePurchase(index);
	}

	/**
	 * Lets ConsumeListener write a payload under the same prefixed key that storePayload uses.
	 */
	public static void storePayloadFromCallback(PurchaseManagerTencent tencent, String purchaseToken, String payload) {
		tencent.storePayload(purchaseToken, payload);
	}

	@Override
	public boolean supportsPurchase() {
		return true;
	}

	@Override
	public void addProductInfo(String productIdentifier, String title, int price, int productType, String productId, int tokenCount, String description) {
		String pricingPhaseLocalizedPrice = formatPrice(price);
		TencentProductInfo pi = new TencentProductInfo(
				productId, 
				price, 
				title,
				title,
				productIdentifier,
				ProductType.IN_APP.name, 
				title, 
				pricingPhaseLocalizedPrice, 
				"");
		productInfos.put(productIdentifier, pi);
	}

	@Override
	public ProductInfo getProductInfo(String productId) {
		return (ProductInfo) productInfos.get(productId);
	}

	public void init() {


		APMidasBaseRequest midasRequest = new APMidasGameRequest();

		LoginRet loginRecord = new LoginRet();
		WGPlatform.WGGetLoginRecord( loginRecord );

		midasRequest.offerId = m_gameApp.getOfferId();
		midasRequest.openId = loginRecord.open_id;

		if (loginRecord.platform == EPlatform.ePlatform_QQ.val()) {
			midasRequest.openKey = loginRecord.getTokenByType(2);
			midasRequest.sessionType = "kp_actoken";
			midasRequest.sessionId = "openid";
		}
		else if ( loginRecord.platform == EPlatform.ePlatform_Weixin.val() ) {
			midasRequest.openKey = loginRecord.getTokenByType(3);
			midasRequest.sessionType = "wc_actoken";
			midasRequest.sessionId = "hy_gameid";
		}

		midasRequest.pf = WGPlatform.WGGetPf("" );
		midasRequest.pfKey = WGPlatform.WGGetPfKey();

		final boolean useTestPayments = m_gameApp.getUseTestPayments();
		APMidasPayAPI.setEnv( useTestPayments ? "test" : "release" );
		APMidasPayAPI.setLogEnable(useTestPayments);
        APMidasPayAPI.init(m_gameApp, midasRequest);

		// Runs right after init, on the UI thread, so purchases Midas still reports are recovered
		// at startup.
		queryInventoryOnUiThread();
	}

	public final void queryInventoryOnUiThread() {
		m_gameApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryInventory();
			}
		});
	}

	@Override
	public void startPurchase(final String productID) {
		if ( productID == null ) return;
		m_lastProductId = productID;
		synchronized (this) {
			purchasesInProgress++;
		}
		m_gameApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				launchPurchase(productID);
			}
		});
	}

	@Override
	public void consumePurchase2(final String purchaseToken) {
		m_gameApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				consumePurchase(purchaseToken);
			}
		});
	}

	/**
	 * purchaseToken is matched against transactionId, which verifyReceipt sets to the receipt
	 * JSON. If nothing matches, consumeAsync still runs with an empty list.
	 */
	public final void consumePurchase(String purchaseToken) {
		List<APPurchase> toConsume = new ArrayList<APPurchase>(1);

		for (int i = 0; i < consumablePurchases.size(); i++) {
			PurchaseInfo pi = (PurchaseInfo) consumablePurchases.get(i);
			if (purchaseToken.equals(pi.transactionId)) {
				APPurchase purchase = (APPurchase)pi.customData;
				toConsume.add(purchase);
				break;
			}
		}

		// The listener gets the same token, so it can find and remove the same entry once
		// consumption finishes.
		APMidasPayAPI.consumeAsync(m_gameApp, toConsume, new ConsumeListener(this, purchaseToken));
	}

	private void launchPurchase(String productID) {
		launchTencentPurchaseFlow(productID);
	}

	private void launchTencentPurchaseFlow(final String productId) {

		LoginRet loginRecord = new LoginRet();
		WGPlatform.WGGetLoginRecord( loginRecord );
		int flag = loginRecord.flag;
		// Only flag 0 proceeds to payment. The flags 5001 and 2007 park the product for re-login,
		// and any other non-zero flag logs the user out; both branches release the counter.
		if (flag == 5001 || flag == 2007) {
			// Log in again and keep the purchase pending
			startPendingPurchase = productId;
			synchronized (this) {
				purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
			}
			m_gameApp.startWaiting();
			WGPlatform.WGLogin(EPlatform.ePlatform_None);
			return;
		}
		else if ( flag != 0 ) {
			synchronized (this) {
				purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
			}
			m_gameApp.letUserLogout(2);
			return;
		}

		// Reached only after the login checks; an empty id returns here without lowering
		// purchasesInProgress.
		if (productId.isEmpty())
			return;
		// An identifier that was never registered yields null here, and pi.getProductId() below
		// then throws.
		TencentProductInfo pi = (TencentProductInfo)productInfos.get(productId);
		APMidasGoodsRequest midasRequest = new APMidasGoodsRequest();

		midasRequest.offerId = m_gameApp.getOfferId();
		midasRequest.openId = loginRecord.open_id;
		midasRequest.zoneId = "1";

		int platform = loginRecord.platform;
		if (platform == WeGame.QQPLATID) {
			midasRequest.openKey = loginRecord.getTokenByType(2);
			midasRequest.sessionType = "kp_actoken";
			midasRequest.sessionId = "openid";
		}
		else if (platform == WeGame.WXPLATID) {
			midasRequest.openKey = loginRecord.getTokenByType(3);
			midasRequest.sessionType = "wc_actoken";
			midasRequest.sessionId = "hy_gameid";
		}

		midasRequest.pf = WGPlatform.WGGetPf("" );
		midasRequest.pfKey = WGPlatform.WGGetPfKey();

		// developerPayload carries the identifier, and queryInventory reads a developer-payload
		// field from the receipt when no stored payload exists. prodcutId carries the store
		// product id.
		midasRequest.developerPayload = productId;
		midasRequest.prodcutId = pi.getProductId();
		APMidasPayAPI.launchPurchaseFlow(m_gameApp, midasRequest, new APOnIabPurchaseFinished() {
			@Override
			public void onIabPurchaseFinished(APIabResult iabResult, APPurchase iabPurchase) {
				// The identifier is stored as payload under the receipt JSON, the same key
				// consumption later overwrites with an empty string.
				if (iabResult.isSuccess()) {
					verifyReceipt(iabPurchase, productId);
					storePayload(iabPurchase.getOriginalJson(), productId);
				} else {
					// Responses 101 and 1159 schedule an inventory query 1000 ms later, and its
					// results go through verifyReceipt. Response 2 is recorded as a cancellation,
					// and any other code goes to failedPurchases with the raw value.
					if (iabResult.getResponse() == 101) {
						scheduleInventoryQuery();
					} else if (iabResult.getResponse() == 2) {
						cancelledPurchases.add(productId);
					} else if (iabResult.getResponse() == 1159) {
						scheduleInventoryQuery();
					} else {
						BillingProductFailed failed = new BillingProductFailed();
						failed.errorCode = iabResult.getResponse();
						failed.productID = productId;
						failedPurchases.add(failed);
						onPurchaseUpdated();
					}
				}
				synchronized (this) {
					purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
				}
			}

			@Override
			public void onIabyNeedLogin() {
				// A login request from Midas logs the user out and releases the counter, with no
				// entry in the cancelled or failed lists.
				m_gameApp.letUserLogout(2);
				synchronized (this) {
					purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
				}
			}
		});
	}

	@Override
	public void onResume() {
		synchronized (this) {
			purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
		}
	}

	@Override
	public void updateBeforeFrame() {
		super.updateBeforeFrame();

	}

	// Price is given in hundredths of a yuan
	private String formatPrice(int priceCents) {

		String price;
		// Same split as the Midas manager: 1999 → 19.99元, 105 → 1.05元, 300 → 3元.
		int dollars = priceCents / 100;
		int cents = priceCents % 100;
		if (cents < 10) {
			if (cents == 0)
				price = String.format("%d元", dollars);
			else
				price = String.format("%d.0%d元", dollars, cents);
		} else {
			price = String.format("%d.%d元", dollars, cents);
		}

		return price;
	}

	private void onPurchaseUpdated() {
		
	}

	/**
	 * The receipt JSON becomes transactionId, and the APPurchase rides in customData so
	 * consumePurchase can hand it back to Midas. productID is either the launch identifier or the
	 * payload recovered by queryInventory.
	 */
	public void verifyReceipt(APPurchase iabPurchase, String productID) {
		String signature = iabPurchase.getSignature();
		String receipt = iabPurchase.getOriginalJson();
		PurchaseInfo pi = new PurchaseInfo();
		pi.customData = iabPurchase;
		pi.transactionId = receipt;
		pi.productID = productID;
		pi.signature = signature;
		addUniquePurchase(pi);
	}

	private void addUniquePurchase(PurchaseInfo pi) {
		// An entry is skipped only when both purchaseToken and transactionId equal an existing
		// one. verifyReceipt sets transactionId to the receipt JSON and leaves purchaseToken as
		// PurchaseInfo initialises it.
		for (int i = 0; i < purchases.size(); ++i) {
			PurchaseInfo other = (PurchaseInfo) purchases.get(i);
			if (other.purchaseToken.equals(pi.purchaseToken) &&
					other.transactionId.equals(pi.transactionId)) {
				return;
			}
		}

		purchases.add(pi);
	}

	public final String getStoredPayload(String purchaseToken) {
		// A null or empty token returns "" without reading the store.
		if ( purchaseToken != null && !purchaseToken.isEmpty() ) {
			return m_gameApp.getKeyValue(pendingPayloadPrefix + purchaseToken);
		}
		return "";
	}

	public final void queryInventory() {
		APMidasPayAPI.queryInventoryAsync(m_gameApp, false, null, new APQueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(APIabResult iabResult, APInventory inventory) {
				// A failed or empty query leaves every list unchanged. Otherwise each non-null
				// purchase is rebuilt through verifyReceipt.
				if ( iabResult.isSuccess() && inventory.mPurchaseMap.size() > 0 ) {
					Iterator<String> it = inventory.mPurchaseMap.keySet().iterator();
					while ( it.hasNext() ) {
						String k = it.next();
						if ( inventory.mPurchaseMap.get(k) != null ) {
							APPurchase purchase = inventory.mPurchaseMap.get(k);

							// The stored payload wins. Only when it is empty is the receipt
							// decoded for its own developer-payload.
							String payload = getStoredPayload(purchase.getOriginalJson());
							if ( payload.isEmpty() ) {
								// Fall back to the payload inside the receipt
								try {
									// The receipt string is Base64-decoded and parsed as JSON.
									// optString yields "" when the field is absent, and a
									// JSONException leaves payload empty, so verifyReceipt can
									// receive an empty productID.
									byte[] decodedBytes = Base64.decode(purchase.getOriginalJson().getBytes(), Base64.DEFAULT);
									String decodedString = new String(decodedBytes);
									JSONObject json = new JSONObject(decodedString);
									payload = json.optString("developer-payload");
								} catch (JSONException e) {

								}
							}
							verifyReceipt(purchase, payload);
						}
					}
				}
			}
		});
	}

	public final void scheduleInventoryQuery() {
		// Handler() binds to the calling thread's looper, so the caller needs one; the query runs
		// 1000 ms later on that thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				queryInventory();
			}
		}, 1000);
	}

	public final void storePayload(String purchaseToken, String payload) {
		// Keys are the prefix plus the full receipt JSON, which getStoredPayload and
		// ConsumeListener rebuild in the same way.
		m_gameApp.storeKeyValue(pendingPayloadPrefix + purchaseToken, payload);
	}

	@Override
	public void collectProductInfos() {
		// Appends every registered product in HashMap iteration order, not registration order.
		productInfoList.addAll(productInfos.values());
	}
}
