// Stand-in for the X5 browser engine's WebSettings (com.tencent.smtt.sdk): each setting is handed on to the
// platform web view's android.webkit.WebSettings. The platform engine has dropped the application cache
// and plugins, so those settings have nothing to reach there.
package com.tencent.smtt.sdk;

public class WebSettings
{
	public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

	/**
	 * Each of these enums has a single value, while X5's, like the platform's, also offers others
	 * (NORMAL and SINGLE_COLUMN layouts, ON and OFF plugin states, NORMAL and LOW priorities); the
	 * setters below map a value to the platform enum by its name.
	 */
	public enum LayoutAlgorithm { NARROW_COLUMNS }

	public enum PluginState { ON_DEMAND }

	public enum RenderPriority { HIGH }

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings)
	{
		mSettings = settings;
	}

	public void setJavaScriptEnabled(boolean flag) { mSettings.setJavaScriptEnabled(flag); }

	public void setAllowFileAccess(boolean allow) { mSettings.setAllowFileAccess(allow); }

	public void setAllowFileAccessFromFileURLs(boolean flag) { mSettings.setAllowFileAccessFromFileURLs(flag); }

	public void setAllowUniversalAccessFromFileURLs(boolean flag) { mSettings.setAllowUniversalAccessFromFileURLs(flag); }

	public void setLayoutAlgorithm(LayoutAlgorithm l)
	{
		mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
	}

	public void setSupportZoom(boolean support) { mSettings.setSupportZoom(support); }

	public void setBuiltInZoomControls(boolean enabled) { mSettings.setBuiltInZoomControls(enabled); }

	public void setDisplayZoomControls(boolean enabled) { mSettings.setDisplayZoomControls(enabled); }

	public void setUseWideViewPort(boolean use) { mSettings.setUseWideViewPort(use); }

	public void setSupportMultipleWindows(boolean support) { mSettings.setSupportMultipleWindows(support); }

	public void setDefaultTextEncodingName(String encoding) { mSettings.setDefaultTextEncodingName(encoding); }

	public void setTextZoom(int textZoom) { mSettings.setTextZoom(textZoom); }

	public void setMediaPlaybackRequiresUserGesture(boolean require) { mSettings.setMediaPlaybackRequiresUserGesture(require); }

	public void setLoadWithOverviewMode(boolean overview) { mSettings.setLoadWithOverviewMode(overview); }

	public void setDatabaseEnabled(boolean flag) { mSettings.setDatabaseEnabled(flag); }

	public void setDatabasePath(String databasePath) { mSettings.setDatabasePath(databasePath); }

	public void setDomStorageEnabled(boolean flag) { mSettings.setDomStorageEnabled(flag); }

	public void setGeolocationEnabled(boolean flag) { mSettings.setGeolocationEnabled(flag); }

	public void setCacheMode(int mode) { mSettings.setCacheMode(mode); }

	public void setRenderPriority(RenderPriority priority)
	{
		mSettings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}

	public String getUserAgentString() { return mSettings.getUserAgentString(); }

	public void setUserAgentString(String ua) { mSettings.setUserAgentString(ua); }

	public void setAppCacheEnabled(boolean flag) { }

	public void setAppCachePath(String appCachePath) { }

	public void setAppCacheMaxSize(long appCacheMaxSize) { }

	public void setPluginState(PluginState state) { }
}
