// Stand-in for the X5 browser engine's WebViewClient (com.tencent.smtt.sdk): the stand-in WebView calls it
// from the platform web view's client callbacks.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient
{
	/** False: the web view loads the link itself. */
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
	}

	public void onPageFinished(WebView view, String url)
	{
	}
}
