// Stand-in for the X5 browser engine's QbSdk (com.tencent.smtt.sdk): there is no X5 core to load here; the
// stand-in WebView runs on the platform's web view, which needs no set-up, so initialisation reports at
// once that the X5 core is not in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk
{
	public interface PreInitCallback
	{
		void onViewInitFinished(boolean isX5Core);
	}

	private static boolean sCanGetSubscriberId = true;

	public static void canGetSubscriberId(boolean canGet)
	{
		sCanGetSubscriberId = canGet;
	}

	public static void initX5Environment(Context context, PreInitCallback callback)
	{
		if (callback != null) {
			callback.onViewInitFinished(false);
		}
	}
}
