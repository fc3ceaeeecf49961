// Stand-in for the embedded UI engine's JNI bridge (the native renderer is not rebuilt): it starts,
// ticks and shuts down, keeps what it is given, and takes and acknowledges input and page calls.
package com.pelronix.embedded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PxEbdNative
{
	public interface PxMainCall
	{
		int CallInMainUI();
	}

	static boolean sRunning;
	static PxEbdNativeListener sListener;
	static String sCachePath;
	static int sTicks;
	static final Map<String, String> sFonts = new HashMap<>();
	static final Map<Integer, String> sDefaultFonts = new HashMap<>();
	static final Map<String, String> sConfig = new HashMap<>();
	/** Input as the engine took it: "viewId key code" or "viewId text input begin del". */
	static final List<String> sInput = new ArrayList<>();

	/** 0 on a start, 1 when the engine already runs (it keeps its first listener). */
	public static int PxNative_Startup(Context context, PxEbdNativeListener listener, long canvasPtr, String strCachePath, int nWidth, int nHeight)
	{
		if (sRunning)
			return 1;
		sRunning = true;
		sListener = listener;
		sCachePath = strCachePath;
		return 0;
	}

	public static int PxNative_Shutdown()
	{
		sRunning = false;
		sListener = null;
		sFonts.clear();
		sDefaultFonts.clear();
		sConfig.clear();
		sInput.clear();
		return 0;
	}

	public static void PxNative_Tick()
	{
		sTicks++;
	}

	public static boolean IsInMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void CallInMainThread(final PxMainCall call)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				call.CallInMainUI();
			}
		});
	}

	public static String nativeVersion()
	{
		return "stand-in";
	}

	public static String PxNative_LoadAppletConfig(String key, String value)
	{
		sConfig.put(key, value);
		return value;
	}

	public static int PxNative_SetDefaultFont(int nViewId, String strFontName)
	{
		sDefaultFonts.put(nViewId, strFontName);
		return 0;
	}

	public static int PxNative_AddFontByPath(int nViewId, String strFontName, String strPath, boolean bIsLegacy)
	{
		sFonts.put(strFontName, strPath);
		return 0;
	}

	public static int PxNative_AddFontByBuffer(int nViewId, String strFontName, byte[] buffer)
	{
		sFonts.put(strFontName, null);
		return 0;
	}

	public static void PxNative_ViewKeyEvent(int nViewId, int nKeyEvent)
	{
		sInput.add(nViewId + " key " + nKeyEvent);
	}

	public static void PxNative_ViewKeyBoardInput(int nViewId, String strInput, boolean bInput, boolean bInputBegin, boolean bInputDel)
	{
		sInput.add(nViewId + " text " + strInput + " " + bInput + " " + bInputBegin + " " + bInputDel);
	}

	public static int nativeEngineOpenPage(int nViewId, String strUrl, String strJsonOpts, String strJsonExtras, String strAppPath, String strSoPath)
	{
		return 0;
	}

	public static int nativeEnginePostMessage(int nViewId, String strMessage)
	{
		return 0;
	}

	public static int nativeEngineClosePage(int nViewId)
	{
		return 0;
	}
}
