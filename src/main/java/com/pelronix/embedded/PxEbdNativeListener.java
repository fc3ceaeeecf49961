/*
 * Callbacks for engine log lines and for starting or stopping file loads, which are answered
 * through PxEbdNativeFileLoaderListener.
 */
package com.pelronix.embedded;

import androidx.annotation.NonNull;

import java.io.IOException;

/*引擎回调：日志与文件加载*/
public interface PxEbdNativeListener
{
	void OnPixPluginLog(int nViewId, int nLevel, String strLog);

	boolean StartLoaderFile(@NonNull String url, PxEbdNativeFileLoaderListener listener) throws IOException;

	boolean StopLoaderFile(String path);
}
