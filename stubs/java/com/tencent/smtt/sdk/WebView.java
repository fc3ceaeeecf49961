// Stand-in for the X5 browser engine's WebView (com.tencent.smtt.sdk). No engine is rebuilt here: it holds
// the platform's android.webkit.WebView, hands each call on to it and passes the platform's client
// callbacks back to the X5 clients set on it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebView extends FrameLayout
{
	final android.webkit.WebView mSystemWebView;
	private final WebSettings mSettings;

	public WebView(Context context)
	{
		super(context);
		mSystemWebView = new android.webkit.WebView(context);
		mSettings = new WebSettings(mSystemWebView.getSettings());
		addView(mSystemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings()
	{
		return mSettings;
	}

	public void setWebViewClient(final WebViewClient client)
	{
		if (client == null) {
			mSystemWebView.setWebViewClient(new android.webkit.WebViewClient());
			return;
		}
		mSystemWebView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			// Only the request's URL reaches the X5 client, so details such as its method, headers
			// and main-frame flag are dropped, whereas the X5 client also offers a request-taking
			// overload.
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
				return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client)
	{
		if (client == null) {
			mSystemWebView.setWebChromeClient(null);
			return;
		}
		mSystemWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public boolean onJsPrompt(android.webkit.WebView view, String url, String message,
									  String defaultValue, android.webkit.JsPromptResult result) {
				return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
			}

			@Override
			public void onShowCustomView(View view, final CustomViewCallback callback) {
				client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					@Override
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}
		});
	}

	public void removeJavascriptInterface(String name)
	{
		mSystemWebView.removeJavascriptInterface(name);
	}

	public void loadUrl(String url)
	{
		mSystemWebView.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
	{
		mSystemWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	/**
	 * This takes the platform's android.webkit.ValueCallback, where the X5 WebView takes its own
	 * com.tencent.smtt.sdk.ValueCallback.
	 */
	public void evaluateJavascript(String script, ValueCallback<String> resultCallback)
	{
		mSystemWebView.evaluateJavascript(script, resultCallback);
	}

	public String getTitle()
	{
		return mSystemWebView.getTitle();
	}

	/** The page's own background too, so that a background set on this view shows through it. */
	@Override
	public void setBackgroundColor(int color)
	{
		super.setBackgroundColor(color);
		mSystemWebView.setBackgroundColor(color);
	}

	public void clearHistory()
	{
		mSystemWebView.clearHistory();
	}

	public void onResume()
	{
		mSystemWebView.onResume();
	}

	public void onPause()
	{
		mSystemWebView.onPause();
	}

	public void destroy()
	{
		mSystemWebView.destroy();
	}
}
