package com.tencent.msdk.webviewx.tools;

import android.view.Window;

import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.realnameauth.model.ButtonInfo;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class WebviewFrameRetHelper
{
	/** MIUI's window flags: use the notch area, in portrait, in landscape. */
	private static final int MIUI_FLAG_NOTCH_SUPPORT = 0x00000100;
	private static final int MIUI_FLAG_NOTCH_PORTRAIT = 0x00000200;
	private static final int MIUI_FLAG_NOTCH_LANDSCAPE = 0x00000400;

	/**
	 * Reads a frame config: {"openurl":"...", "showTitleBar":true, "showTitle":true,
	 * "buttons":[{"buttonId":1, "name":"...", "action":0}]}. Null when it is no JSON object or names no
	 * page to open.
	 */
	public static WebveiwFrameRet json2WebveiwFrameRet(String json)
	{
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			WebveiwFrameRet ret = new WebveiwFrameRet();
			ret.openurl = obj.optString("openurl", "");
			if (ret.openurl.isEmpty()) {
				MLog.e("webview frame config without openurl: " + json);
				return null;
			}
			ret.showTitleBar = obj.optBoolean("showTitleBar", true);
			ret.showTitle = obj.optBoolean("showTitle", true);
			JSONArray buttons = obj.optJSONArray("buttons");
			if (buttons != null) {
				for (int i = 0; i < buttons.length(); i++) {
					JSONObject b = buttons.getJSONObject(i);
					ButtonInfo info = new ButtonInfo();
					info.buttonId = b.getInt("buttonId");
					info.name = b.optString("name", "");
					info.action = b.getInt("action");
					ret.buttons.add(info);
				}
			}
			return ret;
		} catch (JSONException e) {
			MLog.e("bad webview frame config: " + json);
			return null;
		}
	}

	/** True on a MIUI device with a notch (the system property ro.miui.notch is 1). */
	public static boolean isNotch()
	{
		try {
			Class<?> props = Class.forName("android.os.SystemProperties");
			Method getInt = props.getMethod("getInt", String.class, int.class);
			return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	/** Lets the window lay out into the notch through MIUI's Window.addExtraFlags. */
	public static void setDisplayInNotch(Window window)
	{
		try {
			Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
			addExtraFlags.invoke(window, MIUI_FLAG_NOTCH_SUPPORT | MIUI_FLAG_NOTCH_PORTRAIT | MIUI_FLAG_NOTCH_LANDSCAPE);
		} catch (Exception e) {
			MLog.e("setDisplayInNotch failed: " + e);
		}
	}
}
