/*
 * Receives a loaded file's bytes together with the URL that was requested.
 */
package com.pelronix.embedded;

/*文件加载完成回调，由引擎传入*/
public interface PxEbdNativeFileLoaderListener
{
	void OnLoadedCall(String url, byte[] buffer);
}
