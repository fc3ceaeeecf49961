// Stand-in for the X5 browser engine's WebChromeClient (com.tencent.smtt.sdk): the stand-in WebView calls it
// from the platform web view's chrome callbacks.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient
{
	public void onProgressChanged(WebView view, int newProgress)
	{
	}

	/** False: the prompt is left to the web view's own handling. */
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
	{
		return false;
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
	{
	}

	public void onHideCustomView()
	{
	}
}
