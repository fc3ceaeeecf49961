/*
 * Receives engine log messages tagged with a view id and a level.
 */
package com.pelronix.embedded;

/*引擎日志监听*/
public interface PxLogListener
{
	void Log(int nViewId, int nLevel, String strMsg);
}
