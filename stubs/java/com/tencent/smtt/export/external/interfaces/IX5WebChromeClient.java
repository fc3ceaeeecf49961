// Stand-in for the X5 browser engine's chrome client interface: only its custom-view callback, which the
// stand-in WebView passes on from the platform's.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient
{
	interface CustomViewCallback
	{
		void onCustomViewHidden();
	}
}
