/*
 * Brings up and tears down a native embedded renderer, and exposes static entry points for fonts,
 * engine pages and a script VM. StartUp builds the native listener (log routing and asset
 * loading), sets up input and calls the native startup. From its result, StartUp picks one of
 * three modes: native mode (a main-thread tick loop and a font table), engine mode (rendering by
 * an engine, with no tick and no font table), or error. ShutDown undoes this only when the native
 * shutdown reports 0. All state lives in static fields, so there is one shared state per process,
 * and Version and HotUpdate answer only after a native-mode StartUp.
 */
package com.pelronix.embedded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/*PelroNix 嵌入式管理*/
@Keep
public class PxEmbeddedMgr
{
	/**
	 * Set only by StartUp and ShutDown; it stays PxEmbeddedError until a startup returns 0 or 1,
	 * and goes back to it after a successful shutdown.
	 */
	public static PxEmbeddedType g_pxEmbeddedType = PxEmbeddedType.PxEmbeddedError;

	/**
	 * Held weakly, so GetApplicationContext returns null before StartUp or once the context is
	 * collected; the asset loader and PxInputSystem read it through that method.
	 */
	private static WeakReference<Context> g_applicationContext;

	private static String g_cachePath = null;
	private static boolean g_bStartUp = false;
	/**
	 * Maps font name to file path; null until a native-mode StartUp, filled by AddFontByPath and
	 * AddNativeFontByPath, and emptied but left non-null by ShutDown.
	 */
	private static Map<String, String> g_customFontMap = null;
	private static PxEbdNativeListener g_PxEbdNativeImp;

	/**
	 * Created lazily by getMetaVM and destroyed by ShutDown.
	 */
	private static PxEmbdScriptVM g_pxMetaVM = null;
	private static String g_defaultFontPath = "";
	/**
	 * densityDpi divided by 72 in integer arithmetic, so it only holds whole numbers.
	 */
	private static int g_dpiRatio;

	private static Handler g_tickTimer;
	private static Runnable g_runnable;
	/**
	 * Delay in milliseconds between RunTick calls.
	 */
	private static int g_nInterval = 20;

	public enum PxEmbeddedType
	{
		PxEmbeddedError,  //错误，启动失败或者未启动
		PxEmbeddedEngine, //引擎模式，由引擎渲染
		PxEmbeddedNative, //独立模式
	}

	public interface EngineCallBack
	{
		void onMessage(int nViewId, String message);

		void onLoadComplete(int nViewId, String url, int code);

		void onClose(int nViewId);
	}

	private static EngineCallBack g_engineCallBack;

	public static PxEmbdScriptVM CreatePxVM(PxEbdScriptVMListener vm_listenser_)
	{
		return new PxEmbdScriptVM(vm_listenser_);
	}

	public static PxView CreatePxView(Context context, int nWidth, int nHeight)
	{
		return new PxView(context, nWidth, nHeight);
	}

	public static PxViewHD CreatePxViewHD(Context context, int nWidth, int nHeight)
	{
		return new PxViewHD(context, nWidth, nHeight);
	}


	public static String GetCustomFontPath(String strFontName)
	{
		return g_customFontMap.get(strFontName);
	}

	public static float GetDPIRatio()
	{
		return g_dpiRatio;
	}

	public static String GetDefaultFontPath()
	{
		return g_defaultFontPath;
	}

	/**
	 * False before a native-mode StartUp because the map is null then, and false after ShutDown
	 * because the map is emptied.
	 */
	public static boolean HasCustomFont(String strFontName)
	{
		if (g_customFontMap == null)
			return false;

		return g_customFontMap.containsKey(strFontName);
	}

	public static boolean IsStartUp()
	{
		return g_bStartUp;
	}

	/**
	 * Returns -3 when neither started nor in engine mode; engine mode gets through because StartUp
	 * leaves g_bStartUp false there. The script VMs are cleared before the native shutdown
	 * whatever its result, but only a 0 result stops the tick, frees canvas and input, and resets
	 * mode and log hooks; a nonzero result is returned with that state left as it was.
	 */
	public static int ShutDown()
	{
		if (!IsStartUp() && g_pxEmbeddedType != PxEmbeddedType.PxEmbeddedEngine)
		{
			PxLog.Warn("PxEmbeddedMgr IsStartUp error not startup !!!!!!!!!!!!!!!!!!!!");
			return -3;
		}

		PxEmbdScriptVM.ClearVM();
		if (g_pxMetaVM != null)
		{
			g_pxMetaVM.Destroy();
			g_pxMetaVM = null;
		}

		int nResult = PxEbdNative.PxNative_Shutdown();
		if (nResult == 0)
		{
			if (g_tickTimer != null)
			{
				// Removing the posted runnable before dropping the handler keeps RunTick from
				// being queued again.
				g_tickTimer.removeCallbacks(g_runnable);
				g_runnable = null;
				g_tickTimer = null;
			}

			PxCanvasMgr.Destroy();
			PxInputSystem.UnInit();
			// 引擎模式下未创建字体表
			if (g_customFontMap != null)
			{
				g_customFontMap.clear();
			}
			g_PxEbdNativeImp = null;
			g_bStartUp = false;
			g_pxEmbeddedType = PxEmbeddedType.PxEmbeddedError;
			PxLog.SetLogDelegate(null);
			PxLog.ClearListener();
		}
		else
		{
			PxLog.Error("PxEmbeddedMgr ShutDown PxEbdNative.PxNative_Startup error ret:" + nResult);
		}

		return nResult;
	}

	/**
	 *
	 * @param context 当前Activity
	 * @return 0 启动成功
	 * */
	public static int StartUp(@NonNull Activity context, int nFrameRate)
	{
		return StartUp(context, nFrameRate, false);
	}

	/**
	 * A call while already started returns 0 and redoes nothing. The context, cache directory and
	 * input system are set up before the native call in every case; the native result then picks
	 * the mode: 0 is native mode, 1 means an engine already started the renderer, and any other
	 * value is an error.
	 */
	public static int StartUp(@NonNull Activity context, int nFrameRate, boolean bCoverKeyboard)
	{
		if (IsStartUp())
		{
			PxLog.Warn("PxEmbeddedMgr StartUp error already startup@!!!!!!!!!!!!!!!!!!!!");
			return 0;
		}

		g_PxEbdNativeImp = new PxEbdNativeListener()
		{
			@Override
			public void OnPixPluginLog(int nViewId, int nLevel, String strLog)
			{
				// With the switch off, the message is also withheld from the listeners.
				if (!PxLog.GetLogSwitch())
				{
					return;
				}

				// Levels 0 to 3 go to Log, Warn, Error and Debug; any other level is logged
				// nowhere locally but still reaches the listeners.
				switch (nLevel)
				{
					case 0:
						PxLog.Log(strLog);
						break;
					case 1:
						PxLog.Warn(strLog);
						break;
					case 2:
						PxLog.Error(strLog);
						break;
					case 3:
						PxLog.Debug(strLog);
						break;
				}
				PxLog.CallLogListener(nViewId, nLevel, strLog);
			}

			@Override
			public boolean StartLoaderFile(@NonNull String url, PxEbdNativeFileLoaderListener listener) throws IOException
			{
				Context mContext = PxEmbeddedMgr.GetApplicationContext();
				if (mContext != null)
				{
					InputStream stream = null;
					try
					{
						if (url.startsWith("http"))
						{
							return false;
						}
						if (url.length() > 2048)
						{
							return false;
						}
						if (url.startsWith("asset://"))
						{
							url = url.substring("asset://".length());
						}

						stream = mContext.getAssets().open(url);
						if (stream != null)
						{
							// The buffer is sized from available(), so a size of 0 counts as not
							// loaded.
							int size = stream.available();
							if (size > 0)
							{
								byte[] buff = new byte[size];
								stream.read(buff);
								listener.OnLoadedCall(url, buff);
								return true;
							}
						}
					}
					catch (Exception e)
					{
						// 加载失败时返回false
					}
					finally
					{
						if (stream != null)
						{
							stream.close();
						}
					}
				}
				return false;
			}

			@Override
			public boolean StopLoaderFile(String path)
			{
				return false;
			}
		};

		g_applicationContext = new WeakReference<>(context.getApplicationContext());
		// The cache directory is the app cache path plus "/pelronix". mkdir creates only this last
		// level.
		g_cachePath = PxUtil.getCachePath(GetApplicationContext()) + "/pelronix";
		File cacheDir = new File(g_cachePath);
		if (!cacheDir.exists())
			cacheDir.mkdir();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int nWidth = metrics.widthPixels;
		int nHeight = metrics.heightPixels;

		// Example: densityDpi 480 gives 480 / 72 = 6 and 160 gives 2; the fraction is dropped
		// before GetDPIRatio widens the value to float.
		g_dpiRatio = metrics.densityDpi / 72;

		// Cover sends input through PxSoftInputDef and NoCover through the edit text; see
		// PxInputSystem.OnActivateInput.
		PxKeyboardType keyboardType = bCoverKeyboard ? PxKeyboardType.Cover : PxKeyboardType.NoCover;
		PxInputSystem.Init(context, keyboardType);

		int nResult = PxEbdNative.PxNative_Startup(GetApplicationContext(), g_PxEbdNativeImp, PxCanvasMgr.Ptr(), g_cachePath, nWidth, nHeight);
		if (0 == nResult)
		{
			// The tick runs on the main looper whatever thread called StartUp.
			g_tickTimer = new Handler(Looper.getMainLooper());
			g_runnable = new Runnable()
			{
				@Override
				public void run()
				{
					RunTick();
				}
			};
			// The first tick runs as soon as the main looper reaches it; RunTick reposts itself
			// after that.
			g_tickTimer.post(g_runnable);
			g_bStartUp = true;
			g_pxEmbeddedType = PxEmbeddedType.PxEmbeddedNative;

			// The font table exists only in native mode, which is why the font methods null-check
			// it.
			g_customFontMap = new HashMap<>();
		}
		else if (nResult == 1)
		{
			// Engine mode leaves g_bStartUp false, so IsStartUp, Version and HotUpdate report not
			// started, and no tick is posted.
			g_pxEmbeddedType = PxEmbeddedType.PxEmbeddedEngine;
			PxLog.Debug("PxEmbeddedMgr has been StartUp by engine, Use Engine Render.");
		}
		else
		{
			g_pxEmbeddedType = PxEmbeddedType.PxEmbeddedError;
			PxLog.Error("PxEmbeddedMgr StartUp PxEbdNative.PxNative_Startup error ret:" + nResult);
		}
		return nResult;
	}

	/**
	 * Only rebinds the input views; PxInputSystem.ResetActivity does nothing before Init.
	 */
	public static void SetActivity(Activity activity) {
		PxInputSystem.ResetActivity(activity);
	}

	/**
	 * Event type 0 is a message, 1 is load complete (strMsg carries the URL and nCode the result),
	 * and 2 is close; other types and a null callback are ignored. Each event reaches the callback
	 * on the main thread, directly when already there and posted through CallInMainThread
	 * otherwise.
	 */
	public static void OnEngineMessage(int nViewId, int nEventType, int nCode, String strMsg)
	{
		if (g_engineCallBack == null)
			return;

		if (nEventType == 0)
		{   // message
			if (PxEbdNative.IsInMainThread())
			{
				g_engineCallBack.onMessage(nViewId, strMsg);
			}
			else
			{
				PxEbdNative.CallInMainThread(new PxEbdNative.PxMainCall()
				{
					@Override
					public int CallInMainUI()
					{
						g_engineCallBack.onMessage(nViewId, strMsg);
						return 0;
					}
				});
			}

			return;
		}

		if (nEventType == 1)
		{   // loadComplete
			if (PxEbdNative.IsInMainThread())
			{
				g_engineCallBack.onLoadComplete(nViewId, strMsg, nCode);
			}
			else
			{
				PxEbdNative.CallInMainThread(new PxEbdNative.PxMainCall()
				{
					@Override
					public int CallInMainUI()
					{
						g_engineCallBack.onLoadComplete(nViewId, strMsg, nCode);
						return 0;
					}
				});
			}

			return;
		}

		if (nEventType == 2)
		{   // close
			if (PxEbdNative.IsInMainThread())
			{
				g_engineCallBack.onClose(nViewId);
			}
			else
			{
				PxEbdNative.CallInMainThread(new PxEbdNative.PxMainCall()
				{
					@Override
					public int CallInMainUI()
					{
						g_engineCallBack.onClose(nViewId);
						return 0;
					}
				});
			}

			return;
		}
	}

	/**
	 * 获取引擎版本
	 */
	public static String Version() {
		// Returns an empty string when not started, which includes engine mode.
		if (IsStartUp()) {
			return PxEbdNative.nativeVersion();
		} else {
			PxLog.Warn("PxEmbeddedMgr Get Version error not startup");
			return "";
		}
	}

	/**
	 * Reposts itself every g_nInterval ms (20 by default) while started; the chain ends once
	 * ShutDown sets g_bStartUp false or removes the handler.
	 */
	private static void RunTick()
	{
		if (PxEmbeddedMgr.IsStartUp())
		{
			PxEbdNative.PxNative_Tick();
			if (g_tickTimer != null)
				g_tickTimer.postDelayed(g_runnable, g_nInterval);
		}

	}

	/**
	 * Returns null when not started or when the meta VM fails to come up; otherwise returns the
	 * VM's reply to key, waiting up to nTimeoutMs. If no meta VM exists yet, it is created here
	 * with no listener.
	 */
	public static String HotUpdate(String key, int nTimeoutMs)
	{
		if (PxEmbeddedMgr.IsStartUp())
		{
			PxEmbdScriptVM metaVM = getMetaVM(null);
			if (metaVM != null)
			{
				return metaVM.SendMessage(key, nTimeoutMs);
			}
		}
		else
		{
			PxLog.Error("not startup!!!");
		}
		return null;
	}

	public static Context GetApplicationContext()
	{
		return g_applicationContext == null ? null : g_applicationContext.get();
	}

	/**
	 * Off the main thread, returns null without calling native.
	 */
	public static String LoadAppletConfig(String key, String value)
	{
		if (!PxEbdNative.IsInMainThread())
		{
			PxLog.Error("SetDefautFont must cal InMainThread");
			return null;
		}
		return PxEbdNative.PxNative_LoadAppletConfig(key, value);
	}

	/**
	 * Returns -2 off the main thread. The Java-side default path changes only for names registered
	 * through AddFontByPath or AddNativeFontByPath, so buffer fonts and unknown names keep the
	 * previous path. The native default is set for view 0.
	 */
	public static int SetDefaultFont(String strFontName)
	{
		if (!PxEbdNative.IsInMainThread())
		{
			PxLog.Error("SetDefautFont must cal InMainThread");
			return -2;
		}

		if (HasCustomFont(strFontName))
		{
			g_defaultFontPath = g_customFontMap.get(strFontName);
		}
		return PxEbdNative.PxNative_SetDefaultFont(0, strFontName);
	}
	public static int SetDefaultFont(int nViewId, String strFontName)
	{
		return PxEbdNative.PxNative_SetDefaultFont(nViewId, strFontName);
	}

	/**
	 * Recording the path lets SetDefaultFont and GetCustomFontPath resolve the name later;
	 * registering the same name again replaces the earlier path.
	 */
	public static int AddFontByPath(int nViewId, String strFontName, String strPath, boolean bIsLegacy)
	{
		if (!PxEbdNative.IsInMainThread())
		{
			PxLog.Error("AddFontByPath must cal InMainThread");
			return -2;
		}
		// 引擎模式下或启动前没有字体表
		if (g_customFontMap != null)
			g_customFontMap.put(strFontName, strPath);
		return PxEbdNative.PxNative_AddFontByPath(nViewId, strFontName, strPath, bIsLegacy);
	}

	/**
	 * Buffer fonts are not recorded in the font table, so HasCustomFont stays false for them.
	 */
	public static int AddFontByBuffer(int nViewId, String strFontName, byte[] buffer)
	{
		if (!PxEbdNative.IsInMainThread())
		{
			PxLog.Error("AddFontByBuffer must cal InMainThread");
			return -2;
		}
		return PxEbdNative.PxNative_AddFontByBuffer(nViewId, strFontName, buffer);
	}

	/**
	 * Same as AddFontByPath with view 0.
	 */
	public static int AddNativeFontByPath(String strFontName, String strPath, boolean bIsLegacy)
	{
		if (!PxEbdNative.IsInMainThread())
		{
			PxLog.Error("AddNativeFontByPath must cal InMainThread");
			return -2;
		}
		// 引擎模式下或启动前没有字体表
		if (g_customFontMap != null)
			g_customFontMap.put(strFontName, strPath);
		return PxEbdNative.PxNative_AddFontByPath(0, strFontName, strPath, bIsLegacy);
	}

	public static int AddNativeFontByBuffer(String strFontName, byte[] buffer)
	{
		if (!PxEbdNative.IsInMainThread())
		{
			PxLog.Error("AddNativeFontByBuffer must cal InMainThread");
			return -2;
		}

		PxLog.Error("AddNativeFontByPath to do");
		return -1;
	}

	public static String GetCachePath()
	{
		return g_cachePath;
	}

	public static int EngineOpenPage(int nViewId, String strUrl, String strJsonOpts, String strJsonExtras, String strAppPath, String strSoPath)
	{
		return PxEbdNative.nativeEngineOpenPage(nViewId, strUrl, strJsonOpts, strJsonExtras, strAppPath, strSoPath);
	}

	public static int EnginePostMessage(int nViewId, String strMessage)
	{
		return PxEbdNative.nativeEnginePostMessage(nViewId, strMessage);
	}

	public static int EngineClosePage(int nViewId)
	{
		return PxEbdNative.nativeEngineClosePage(nViewId);
	}

	public static void SetOnEngineMessageDelegate(EngineCallBack engineCallBack) {
		g_engineCallBack = engineCallBack;
	}

	/**
	 * Returns the shared VM, building it on first use: it loads the loader entry script and waits
	 * up to 5000 ms for an ok reply to ready. Any other reply destroys the VM and returns null, so
	 * the next call tries again; the listener argument only matters on the call that creates the
	 * VM.
	 */
	public static PxEmbdScriptVM getMetaVM(PxEbdScriptVMListener vm_listenser_)
	{
		if (g_pxMetaVM == null)
		{
			g_pxMetaVM = CreatePxVM(vm_listenser_);
			g_pxMetaVM.DoFile("asset://metaJs/applet_loader_entrance");
			String res = g_pxMetaVM.SendMessage("ready", 5000);

			if (!res.equals("ok"))
			{
				g_pxMetaVM.Destroy();
				g_pxMetaVM = null;
				PxLog.Error("Create MetaVM failed " + res);
			}
		}

		return g_pxMetaVM;
	}

	public void OnPaused(Activity activity)
	{
		IsStartUp();
	}

	public void OnResumed(Activity activity)
	{
		IsStartUp();
	}

	public void OnStarted(Activity activity)
	{
		IsStartUp();
	}

	public void OnStopped(Activity activity)
	{
		IsStartUp();
	}
}
