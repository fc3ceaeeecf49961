package com.tencent.msdk.webviewx.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WebviewRet;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.webviewx.api.MSDKWeb;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between WebViewX's page and the game. The page talks to it through prompt(): a bridge
 * message is a JSON object naming one of MSDKWeb's calls, {"bridge":"closeWeb"|"setCloseMsg"|"getCloseMsg",
 * "params":"..."} (params only for setCloseMsg); getCloseMsg is answered with the close message. Any other
 * message is for the game, which hears it through MSDK's observer. sendToJs runs script in the page.
 */
public class JsBridge
{
	private static final String KEY_BRIDGE = "bridge";
	private static final String KEY_PARAMS = "params";

	private final WebView mWebView;

	/** Hands the page's messages to the game once the prompt that carried them has been answered. */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != WebViewX.FUN_SENDTOGAME) {
				return;
			}
			WGPlatformObserver observer = WGPlatform.getObserver();
			if (observer == null) {
				MLog.w("no MSDK observer for the web page's message: " + msg.obj);
				return;
			}
			WebviewRet ret = new WebviewRet(0);
			ret.msgData = (String) msg.obj;
			observer.OnWebviewNotify(ret);
		}
	};

	public JsBridge(WebView webView)
	{
		mWebView = webView;
	}

	private static String bridgeMethod(String message)
	{
		try {
			return new JSONObject(message).optString(KEY_BRIDGE, "");
		} catch (JSONException e) {
			return "";
		}
	}

	public boolean canResolved(String message)
	{
		String method = bridgeMethod(message);
		return method.equals("closeWeb") || method.equals("setCloseMsg") || method.equals("getCloseMsg");
	}

	/** Runs a bridge message (see canResolved) and gives its answer for the page ("" for none). */
	public String parseMessage(String message)
	{
		String method = bridgeMethod(message);
		if (method.equals("closeWeb")) {
			MSDKWeb.closeWeb();
		} else if (method.equals("setCloseMsg")) {
			try {
				MSDKWeb.setCloseMsg(new JSONObject(message).optString(KEY_PARAMS, ""));
			} catch (JSONException e) {
				MLog.e(e);
			}
		} else if (method.equals("getCloseMsg")) {
			return MSDKWeb.getCloseMsg();
		}
		return "";
	}

	/** A message that is no bridge call goes to the game; the page gets no answer. */
	public String onJsPrompt(String message)
	{
		mHandler.obtainMessage(WebViewX.FUN_SENDTOGAME, message).sendToTarget();
		return "";
	}

	/** Calls the page's function methodName with methodParams as its one string argument. */
	public void sendToJs(String methodName, String methodParams)
	{
		sendToJs(methodName + "(" + JSONObject.quote(methodParams) + ")");
	}

	/** Runs script in the page. */
	public void sendToJs(String script)
	{
		mWebView.evaluateJavascript(script, null);
	}

	public void onResume()
	{
		mWebView.onResume();
	}

	public void onStop()
	{
		mWebView.onPause();
	}
}
