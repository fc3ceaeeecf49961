// Stand-in for the X5 browser engine's JsPromptResult: it answers the page's prompt through the platform's
// android.webkit.JsPromptResult that it wraps.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult
{
	private final android.webkit.JsPromptResult mResult;

	public JsPromptResult(android.webkit.JsPromptResult result)
	{
		mResult = result;
	}

	public void confirm()
	{
		mResult.confirm();
	}

	public void confirm(String result)
	{
		mResult.confirm(result);
	}
}
