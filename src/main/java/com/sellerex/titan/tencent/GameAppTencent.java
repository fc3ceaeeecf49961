/*
 * Tencent flavour of the game activity. Construction creates the MSDK and GCloud managers into
 * static fields. Each lifecycle callback runs the base class first, then forwards to both
 * managers; onStart and onRequestPermissionsResult go only to GCloud. Game start is gated by
 * ready, which onCreate sets only when MSDK's onCreate returns false. After Tencent login,
 * tencentLoginDone initializes the purchase manager and replays any purchase queued before login.
 */
package com.sellerex.titan.tencent;

import android.content.Intent;
import android.os.Bundle;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.PurchaseManager;
import com.sellerex.titan.TimeAlarm;

public class GameAppTencent extends GameApp 
{
	// Data for platform APIs for Android SDKs.
	public static MSDKManager msdkManager;

	public static GCloudManager gcloudManager;

	/**
	 * Stays false until onCreate finishes its path; until then startGameIfReady returns without
	 * starting the game.
	 */
	public boolean ready = false;

	public GameAppTencent() {
		this(TimeAlarm.class, null);
	}

	public GameAppTencent(java.lang.Class<?> alarmReceiverClass, java.lang.Class<?> secondReceiverClass) {
		super(alarmReceiverClass, secondReceiverClass);

		// These fields are static, so each constructed activity replaces the managers seen by
		// every other user of the fields.
		msdkManager = new MSDKManager(this);
		gcloudManager = new GCloudManager(this);
	}

	public String getOfferId() {
		return msdkManager.getOfferId();
	}
	
	public boolean getUseTestPayments() {
		return msdkManager.getUseTestPayments();
	}

	@Override public PurchaseManager createPurchaseManager(String publicKey) 
	{
		return new PurchaseManagerTencent(this);
	}

	@Override public void startGameIfReady() 
	{
		if (!ready) {
			return;
		}

		super.startGameIfReady();
	}

	public void letUserLogout(final int errorCode) {
		msdkManager.letUserLogout(errorCode);
	}

	@Override public void onActivityResult(int requestCode, int responseCode, Intent i) 
	{
		super.onActivityResult(requestCode, responseCode, i);

		msdkManager.onActivityResult(requestCode, responseCode, i);
		gcloudManager.onActivityResult(requestCode, responseCode, i);
	}

	@Override public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// When MSDK's onCreate returns true, the method stops here: GCloud never receives the
		// bundle, ready stays false and the game is not started from this call.
		if (msdkManager.onCreate()) {
			return;
		}
		gcloudManager.onCreate(savedInstanceState);

		ready = true;
		startGameIfReady();
	}

	@Override public void onDestroy() 
	{
		super.onDestroy();

		msdkManager.onDestroy();
		gcloudManager.onDestroy();
	}

	@Override public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		msdkManager.onNewIntent(intent);
		gcloudManager.onNewIntent(intent);
	}

	@Override public void onPause() 
	{
		super.onPause();

		msdkManager.onPause();
		gcloudManager.onPause();
	}

	@Override public void onRestart() 
	{
		super.onRestart();

		msdkManager.onRestart();
		gcloudManager.onRestart();
	}

	@Override public void onResume() 
	{
		super.onResume();

		msdkManager.onResume();
		gcloudManager.onResume();
	}

	@Override public void onStart()
	{
		super.onStart();

		gcloudManager.onStart();
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		gcloudManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override public void onStop() 
	{
		super.onStop();

		msdkManager.onStop();
		gcloudManager.onStop();
	}

	public void startWaiting()
	{
		msdkManager.startWaiting();
	}

	@Override
	public void tencentLoginDone()
	{
		// The cast holds because createPurchaseManager returns a PurchaseManagerTencent. A
		// subclass that returns another type must override this method too, as GameAppTencentMidas
		// does.
		PurchaseManagerTencent purchaseManagerTencent = (PurchaseManagerTencent) getPurchaseManager();
		if (purchaseManagerTencent == null) {
			return;
		}

		purchaseManagerTencent.init();

		// Takes the queued product id and clears the field before buying, so a repeated call
		// cannot buy it twice. An empty string means nothing was queued.
		String buy = purchaseManagerTencent.startPendingPurchase;
		purchaseManagerTencent.startPendingPurchase = "";
		if (!buy.isEmpty()) {
			PurchaseManager.buyProduct(buy);
		}
	}
}
