// Stand-in for the X5 browser engine's CookieSyncManager (com.tencent.smtt.sdk): hands on to the platform's
// android.webkit.CookieManager, which writes its cookies to storage on flush.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager
{
	private static final CookieSyncManager sInstance = new CookieSyncManager();

	public static CookieSyncManager createInstance(Context context)
	{
		return sInstance;
	}

	public static CookieSyncManager getInstance()
	{
		return sInstance;
	}

	public void sync()
	{
		android.webkit.CookieManager.getInstance().flush();
	}
}
