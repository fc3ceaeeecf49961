/*
 * Static log facade: each level forwards to a delegate when one is set, while registered listeners
 * are notified separately through CallLogListener, which PxEmbeddedMgr's native log callback
 * calls. The switch is read only by that callback, not by these methods. Without a delegate, these
 * methods print nothing.
 */
package com.pelronix.embedded;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class PxLog
{
	private static PxLogDelegate g_logDelegate = null;
	/**
	 * Plain list, so adding a listener twice notifies it twice and remove drops only one copy; a
	 * listener must not add or remove listeners inside Log, or the for-each loop throws
	 * ConcurrentModificationException.
	 */
	private static ArrayList<PxLogListener> g_logListenerArray = new ArrayList<PxLogListener>();
	private static String g_strLogTag = "PelroNix PxEmbedded";
	/**
	 * Checked by PxEmbeddedMgr before routing plugin logs; off by default.
	 */
	private static boolean g_logSwitch = false;  //日志开关(默认未开启）

	public static void AddLogListener(PxLogListener logListener)
	{
		g_logListenerArray.add(logListener);
	}

	public interface PxMainCall
	{
		void CallInMainUI();
	}

	public static void CallLogListener(int nViewId, int nLevel, String strMsg)
	{
		for (PxLogListener listener : g_logListenerArray)
		{
			listener.Log(nViewId, nLevel, strMsg);
		}
	}

	public static void ClearListener()
	{
		g_logListenerArray.clear();
	}

	public static void Debug(String strMsg)
	{
		if (g_logDelegate != null)
			g_logDelegate.Log(strMsg);
		else
		{
			// Without a delegate, a call off the main thread posts a main-thread task that only
			// returns 0.
			if (!PxEbdNative.IsInMainThread())
				PxEbdNative.CallInMainThread(new PxEbdNative.PxMainCall()
				{
					@Override
					public int CallInMainUI()
					{
						return 0;
					}
				});
		}
	}

	public static void Error(String strMsg)
	{
		if (g_logDelegate != null)
			g_logDelegate.Error(strMsg);
		else
		{
			if (!PxEbdNative.IsInMainThread())
				PxEbdNative.CallInMainThread(new PxEbdNative.PxMainCall()
				{
					@Override
					public int CallInMainUI()
					{
						return 0;
					}
				});
		}
	}

	public static boolean GetLogSwitch()
	{
		return g_logSwitch;
	}

	public static void Log(String strMsg)
	{
		if (g_logDelegate != null)
			g_logDelegate.Log(strMsg);
		else
		{
			if (!PxEbdNative.IsInMainThread())
				PxEbdNative.CallInMainThread(new PxEbdNative.PxMainCall()
				{
					@Override
					public int CallInMainUI()
					{
						return 0;
					}
				});
		}
	}

	public static void RemoveLogListener(PxLogListener logListener)
	{
		g_logListenerArray.remove(logListener);
	}

	/**
	 * ShutDown passes null here, so the delegate has to be set again after each restart.
	 */
	public static void SetLogDelegate(PxLogDelegate logDelegate)
	{
		g_logDelegate = logDelegate;
	}

	public static void SetLogSwitch(boolean logSwitch)
	{
		g_logSwitch = logSwitch;
	}

	public static void Warn(String strMsg)
	{
		if (g_logDelegate != null)
			g_logDelegate.Warn(strMsg);
		else
		{
			if (!PxEbdNative.IsInMainThread())
				PxEbdNative.CallInMainThread(new PxEbdNative.PxMainCall()
				{
					@Override
					public int CallInMainUI()
					{
						return 0;
					}
				});
		}
	}
}
