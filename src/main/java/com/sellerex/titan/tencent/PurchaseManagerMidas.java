/*
 * Drives purchases through the Midas pay API's goods-token flow. Products are registered with a
 * yuan-formatted price and keyed by identifier, and init configures the SDK from the current MSDK
 * login record. startPurchase raises purchasesInProgress and moves to the UI thread, where
 * launchMidasPurchaseFlow checks the login flag before paying; a re-login case parks the product
 * in startPendingPurchase. Payment callbacks sort the outcome into the inherited purchases,
 * cancelledPurchases or failedPurchases lists and lower the counter, clamped at zero.
 */
package com.sellerex.titan.tencent;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.PurchaseManager;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManagerMidas extends PurchaseManager {

	/**
	 * Adds the store product id and the raw price in hundredths of a yuan to the base ProductInfo
	 * fields.
	 */
	public static class MidasProductInfo extends ProductInfo {

		public final String productId;
		public final int priceCents;

		public MidasProductInfo(String productId, int priceCents, String title, String description, String sku, String type, String purchaseType, String pricingPhaseLocalizedPrice, String pricingPhaseCycleDuration) {
			super(title, description, sku, type, purchaseType, pricingPhaseLocalizedPrice, pricingPhaseCycleDuration);
			this.productId = productId;
			this.priceCents = priceCents;
		}
	}

	public GameAppTencent m_gameApp;
	public String m_lastProductId = "";
	public String m_lastPayload = "";
	/**
	 * Raw map from product identifier (the sku) to MidasProductInfo, so getProductInfo casts on
	 * read; registering the same identifier twice keeps only the later entry.
	 */
	public final Map productInfos = new HashMap();
	public String startPendingPurchase = "";

	public PurchaseManagerMidas(GameApp gameApp) {
		super(gameApp);
		m_gameApp = (GameAppTencent)gameApp;
	}

	@Override
	public boolean supportsPurchase() {
		return true;
	}

	@Override
	public void addProductInfo(String productIdentifier, String title, int price, int productType, String productId, int tokenCount, String description) {
		String pricingPhaseLocalizedPrice = formatPrice(price);
		// Title fills the title, description and purchaseType slots, the identifier becomes the
		// sku and map key, and the price stays in hundredths alongside its formatted text.
		MidasProductInfo pi = new MidasProductInfo(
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

	/**
	 * Reads the open id and the access token from the MSDK login record: token type 2 for QQ, type
	 * 3 for WeChat. For any other platform, openKey, sessionType and sessionId are left unset.
	 */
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

		midasRequest.reserv = "enableScanPay=1";

		midasRequest.pf = WGPlatform.WGGetPf("" );
		midasRequest.pfKey = WGPlatform.WGGetPfKey();

		final boolean useTestPayments = m_gameApp.getUseTestPayments();
		// One flag switches both the Midas environment and SDK logging, so test payments always
		// log and release payments never do.
		APMidasPayAPI.setEnv( useTestPayments ? "test" : "release" );
		APMidasPayAPI.setLogEnable(useTestPayments);
		APMidasPayAPI.init(m_gameApp, midasRequest);
	}

	@Override
	public void startPurchase(final String productID) {
		if ( productID == null ) return;
		m_lastProductId = productID;
		// The counter is raised before the UI-thread hop, so it already counts the purchase while
		// the launch is queued. The login branches and the pay callbacks in
		// launchMidasPurchaseFlow lower it again.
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
	public void startPurchaseWithPayload(String productID, String payload) {
		m_lastPayload = payload;
		startPurchase(productID);
	}

	@Override
	public void consumePurchase2(String purchaseToken) {
	}

	public final void launchPurchase(String productID) {
		launchMidasPurchaseFlow(productID);
	}

	@Override
	public void onResume() {
		synchronized (this) {
			// Each resume lowers the counter by one, and Math.max clamps it, so resuming with
			// nothing in flight leaves it at 0 (1 → 0 → 0).
			purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
		}
	}

	@Override
	public void updateBeforeFrame() {
		super.updateBeforeFrame();

	}

	// Price is given in hundredths of a yuan
	public final String formatPrice(int priceCents) {

		String price;
		// Splits hundredths into whole yuan and a remainder, and pads a one-digit remainder with a
		// 0. For example, 1999 gives 19.99元, 105 gives 1.05元, 250 gives 2.50元 and 300 gives 3元.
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

	public final void launchMidasPurchaseFlow(final String productId) {

		LoginRet loginRecord = new LoginRet();
		WGPlatform.WGGetLoginRecord( loginRecord );
		int flag = loginRecord.flag;
		// Only flag 0 proceeds to payment. The flags 5001 and 2007 take the re-login branch, and
		// any other non-zero flag asks the app to log the user out.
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

		// Token type 1 with goodsTokenUrl set to the product id means the product id string itself
		// is sent as the goods token.
		midasRequest.tokenType = 1;
		midasRequest.goodsTokenUrl = productId;

		APMidasPayAPI.launchPay(m_gameApp, midasRequest, new IAPMidasPayCallBack() {
			@Override
			public void MidasPayCallBack(APMidasResponse response) {
				// Result code 0 queues a PurchaseInfo through verifyReceipt, and 2 records a
				// cancellation. Any other code is reported in failedPurchases with the raw code.
				if (response.resultCode == 0) {
					verifyReceipt(productId);
				} else if (response.resultCode == 2) {
					cancelledPurchases.add(productId);
				} else {
					BillingProductFailed failed = new BillingProductFailed();
					failed.errorCode = response.resultCode;
					failed.productID = productId;
					failedPurchases.add(failed);
					onPurchaseUpdated();
				}

				synchronized (this) {
					purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
				}
			}

			@Override
			public void MidasPayNeedLogin() {
				// A login request from Midas logs the user out and releases the counter, with no
				// entry added to the cancelled or failed lists.
				m_gameApp.letUserLogout(2);
				synchronized (this) {
					purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
				}
			}
		});
	}

	public final void onPurchaseUpdated() {
		
	}

	/**
	 * Success is recorded from the callback alone: only productID is set, with no transaction id,
	 * signature or custom data.
	 */
	public void verifyReceipt(String productID) {
		PurchaseInfo pi = new PurchaseInfo();
		pi.productID = productID;
		addPurchaseInfo(pi);
	}

	public final void addPurchaseInfo(PurchaseInfo pi) {
		// The linear scan keeps at most one entry per productID in purchases. A second success for
		// a product that is still listed is dropped.
		for (int i = 0; i < purchases.size(); ++i) {
			if (((PurchaseInfo) purchases.get(i)).productID.equals(pi.productID)) {
				return;
			}
		}

		purchases.add(pi);
	}

	@Override
	public void collectProductInfos() {
		// Appends every registered product in HashMap iteration order, not registration order.
		productInfoList.addAll(productInfos.values());
	}
}
