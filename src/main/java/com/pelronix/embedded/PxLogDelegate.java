/*
 * Receives log messages at three severities: plain, warning and error.
 */
package com.pelronix.embedded;

/*日志输出*/
public interface PxLogDelegate
{
	void Log(String strMsg);

	void Warn(String strMsg);

	void Error(String strMsg);
}
