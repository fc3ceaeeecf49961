package com.tencent.msdk.webviewx.api;

import com.tencent.msdk.webviewx.core.WebViewX;

/**
 * The calls on the one in-app browser WebViewX, and the listener that hears its title-bar buttons and
 * its closing.
 */
public class MSDKWeb
{
	public interface WebEventLisenter
	{
		/** A title-bar button was clicked; action is the one its ButtonInfo gives. */
		void OnClick(int action);

		/** The browser closed; msg is the close message the page or the game set. */
		void OnClose(String msg);
	}

	public static void closeWeb()
	{
		WebViewX.getInstance().closeWeb();
	}

	public static String getCloseMsg()
	{
		return WebViewX.getInstance().getCloseMsg();
	}

	public static void setCloseMsg(String msg)
	{
		WebViewX.getInstance().setCloseMsg(msg);
	}
}
