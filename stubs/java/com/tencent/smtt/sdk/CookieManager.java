// Stand-in for the X5 browser engine's CookieManager (com.tencent.smtt.sdk): hands on to the platform's
// android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager
{
	private static final CookieManager sInstance = new CookieManager();

	public static CookieManager getInstance()
	{
		return sInstance;
	}

	public void setAcceptThirdPartyCookies(WebView webView, boolean accept)
	{
		android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView.mSystemWebView, accept);
	}
}
