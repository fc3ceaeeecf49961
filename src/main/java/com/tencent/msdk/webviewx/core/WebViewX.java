/*
 * Shows web pages in a full-screen dialog built from one shared WebViewX instance, with a
 * configurable title bar, a WebView and a loading overlay. Public calls such as init, openWeb,
 * openWebWithData, closeWeb and sendToWebJs only post messages to mHandler, so all view work runs
 * in order on the main thread. init must come first: its message builds the dialog and WebView
 * through initView, and later open messages reuse them. A close destroys the WebView and clears
 * mInited, so init has to be called again before the next open. The close message in closeMsg is
 * reset on each open and handed to the event listener when the dialog closes.
 */
package com.tencent.msdk.webviewx.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.realnameauth.model.ButtonInfo;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;
import com.tencent.msdk.webview.LoadingView;
import com.tencent.msdk.webviewx.api.MSDKWeb;
import com.tencent.msdk.webviewx.tools.WebviewFrameRetHelper;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

/**
 * Singleton: the constructor is private and getInstance hands out the one shared object.
 */
public class WebViewX
{
	public static final String TAG="WebViewX";
	public Activity mActivity;
	private View mCustomView;
	
	/**
	 * Dialog that hosts the whole UI; its content frame is kept in mParentLayout.
	 */
	private Dialog mWebviewDialog;
	private WebView mWebView;


    /**
     * Root frame built by initView; showView attaches it to mParentLayout and removeView detaches
     * it.
     */
    private View mCurrentView;
	private ViewGroup mParentLayout;
	/**
	 * Optional background image set through setWebViewBackground; removeView recycles it and drops
	 * it, so it has to be set again for each session.
	 */
	private BitmapDrawable mBitmapDrawable;
	private JsBridge mJsBridge;
	
	private View mTitleBarLayout;
	private TextView mTitleView;
	private TextView mLeftButton;
	private TextView mRightButton;
	/**
	 * Message codes dispatched by mHandler; each public request posts one, so the work runs on the
	 * main looper whatever thread the caller is on.
	 */
	private static final int FUN_OPENUEL = 100;
	private static final int FUN_CLOSE = 101;
	private static final int FUN_SENDTOJS = 102;
	private static final int FUN_OPEN_DATA = 103;
	public static final int FUN_SENDTOGAME = 104;
	private static final int FUN_INIT_WEBVIEWX = 105;

	/**
	 * Title bar configuration for the current page; null leaves the title bar as it was.
	 */
	private WebveiwFrameRet webveiwFrameRet;

	/**
	 * Result text reported to the listener's OnClose; every open resets it to empty.
	 */
	private String closeMsg = "";

	private WebViewX() {}

    /**
     * Sends links that are not web or file links to other apps and keeps the title in sync with
     * the page.
     */
    public class WebViewXClient extends WebViewClient	
    {	
        @Override	    	
        public boolean shouldOverrideUrlLoading(WebView view, String url)	
        {	    		
            if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("ftp:") && !url.startsWith("file:")) {	    	    	
                try {	    	        
                    Intent intent = null;	    
                    // 打开应用深链	    
                    intent = Intent.parseUri(Uri.parse(url).toString(), Intent.URI_INTENT_SCHEME);	    
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
                    // Adding BROWSABLE and clearing the component and selector stops the URI from
                    // targeting a specific component, so only activities that accept browsable
                    // links can receive it.
                    intent.addCategory("android.intent.category.BROWSABLE");	    	    	
                    intent.setComponent(null);	    	        
                    intent.setSelector(null);	    	       
                    mActivity.startActivity(intent);	    	    		    	
                }	catch (Exception e) {	    	    
                    e.printStackTrace();	    
                }	    	  	    	
                return true;	    	    
            }	    		
            return super.shouldOverrideUrlLoading(view, url);	    	
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // An empty page title leaves the text already shown in the title bar.
            if ( mTitleView != null && !TextUtils.isEmpty(mWebView.getTitle()))
                mTitleView.setText(mWebView.getTitle());
			// Hides the loading overlay that initView started once a page has finished.
			mLoadingView.cancel();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }
    }

    /**
     * Returns the application context, or null before init has stored an activity.
     */
    public Context getContext() {
		if (mActivity == null)
			return null;
		return mActivity.getApplicationContext();
	}


	/**
	 * Double-checked locking; it relies on the instance field being volatile.
	 */
	public static WebViewX getInstance()
	{
		if (instance == null){
			synchronized (WebViewX.class){
				if (instance == null) {
					instance = new WebViewX();
				}
			}
		}
		return instance;
	}
	private boolean mInited=false;
	/**
	 * A second call returns at once until destoryWebview clears mInited. Pending messages are
	 * dropped before the init message is posted, so an open posted earlier is lost, while an open
	 * posted after init is queued behind it and finds the views built.
	 */
	public void init(Activity activity)
	{
		synchronized (WebViewX.class) {
			if (instance.mInited) {
				return;
			}
			instance.mInited = true;

			mParentLayout = null;
			mCurrentView = null;
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			mActivity = activity;
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = FUN_INIT_WEBVIEWX;
				mHandler.sendMessage(msg);
			}

		}
	}

	private LoadingView mLoadingView;

	@SuppressLint("NewApi")
	private void initView() {
		try {

			String packageName = mActivity.getPackageName();
			Resources resources = mActivity.getResources();
			int titleBarLayoutID = resources.getIdentifier("msdk_webviewx_titlebar", "layout", packageName);
			int titleID = resources.getIdentifier("webTitle", "id", packageName);
			int leftBtnId = resources.getIdentifier("leftBtn", "id", packageName);
			int rightBtnId = resources.getIdentifier("rightBtn", "id", packageName);

			mTitleBarLayout = LayoutInflater.from(getContext()).inflate(titleBarLayoutID, null);
			mTitleView = (TextView) mTitleBarLayout.findViewById(titleID);
			mLeftButton = (TextView) mTitleBarLayout.findViewById(leftBtnId);
			mRightButton = (TextView) mTitleBarLayout.findViewById(rightBtnId);

			int style_id = resources.getIdentifier("WebviewXDialog", "style", packageName);

			// Re-applies the notch and immersive settings each time the dialog gets focus back, so
			// the full-screen flags are restored after focus changes.
			mWebviewDialog = new Dialog(mActivity, style_id) {
				@Override
				public void onWindowFocusChanged(boolean hasFocus) {
					super.onWindowFocusChanged(hasFocus);

					if (hasFocus) {
						MLog.d("WebViewX has focus");
					    setDialogTranslucent(this);

					}

				}
			};
			// Back presses do not dismiss the dialog; it closes only through closeWeb or
			// onDestroy.
			mWebviewDialog.setCancelable(false);
			// With FLAG_FULLSCREEN as the mask, setFlags changes only that bit, so the dialog is
			// full screen exactly when the activity window is.
			mWebviewDialog.getWindow().setFlags(mActivity.getWindow().getAttributes().flags,WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setDialogTranslucent(mWebviewDialog);
			
			mParentLayout = (ViewGroup) mWebviewDialog.getWindow().getDecorView().findViewById(android.R.id.content);

			
			mWebView = new WebView(mActivity);

            // Applies a background image that was set before this WebView existed.
            setWebViewBackgroudWithBitmap();
			
			// The bridge is created before initWebView installs the chrome client, because
			// onJsPrompt routes page messages through mJsBridge.
			mJsBridge = new JsBridge(mWebView);
			initWebView();
			String background = ConfigManager.getCenterControlWebViewLoadingBackgroundHexColor(mActivity);
			if(background.isEmpty())  // Default theme is dark color
				background = "#010C0F";

			mLoadingView = new LoadingView(mActivity, background);
			
			// View tree: a FrameLayout root holds a vertical LinearLayout with the title bar on
			// top and the WebView filling the rest, and the loading view is laid over the root.
			FrameLayout rootLayout = new FrameLayout(getContext()); 	
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout containerLayout = new LinearLayout(getContext()); 
			containerLayout.setOrientation(LinearLayout.VERTICAL);			
			containerLayout.addView(mTitleBarLayout);
			containerLayout.addView(mWebView,p);

			rootLayout.addView(containerLayout);

			mLoadingView.addViewToGroup(rootLayout);
			mLoadingView.start();

			mCurrentView = rootLayout;


			// Hands the activity's WindowManager to setConfigCallback; destoryWebview later clears
			// it with null.
			setConfigCallback(mActivity.getWindowManager());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initWebView()	
	{	
		mWebView.setWebChromeClient(mWebChromeClient); 
		mWebView.setWebViewClient(new WebViewXClient());		
		// Removes objects that some system WebView versions expose to JavaScript under these
		// names.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_"); 	
		mWebView.removeJavascriptInterface("accessibility"); 	
		mWebView.removeJavascriptInterface("accessibilityTraversal");  		
		WebSettings settings = mWebView.getSettings(); 	

		// JavaScript support
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setDefaultTextEncodingName("UTF-8");

		// A fixed text zoom of 100 keeps page text from scaling with the system font size.
		settings.setTextZoom(100);
		settings.setDisplayZoomControls(false);

		settings.setMediaPlaybackRequiresUserGesture(false);

		// These calls come after the universal-access setting above, so file pages end up with
		// neither file-URL nor universal cross-origin access.
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);

		settings.setLoadWithOverviewMode(true);

		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		

		// Cache and database files go into private app directories, named by getDir with an "app_"
		// prefix.
		settings.setAppCachePath(mActivity.getDir("webviewxcache", Context.MODE_PRIVATE).getPath());
		settings.setDatabasePath(mActivity.getDir("webviewxcachedatabases", Context.MODE_PRIVATE).getPath());

		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// The user agent gains suffixes such as " MSDK/<version> QQAPPID/<id> WXAPPID/<id>" that
		// pages can read; the ids come from the game info.
		String qqappid = MSDKEnv.getInstance().gameInfo.qqAppId;
		String wxappid = MSDKEnv.getInstance().gameInfo.wxAppId;
		settings.setUserAgentString(settings.getUserAgentString() + " MSDK/" + MSDKEnv.getInstance().getMSDKVersion()
                        + " QQAPPID/" + qqappid + " WXAPPID/" + wxappid);

		// Sets up cookie syncing and accepts third-party cookies for this WebView only.
		CookieSyncManager.createInstance(mActivity);
		CookieSyncManager.getInstance().sync();
		CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

	}
	
	private boolean isShowing() {
		if (mWebviewDialog == null) {
			return false;
		}
		return mWebviewDialog.isShowing();
	}
	
	/**
	 * Callers check isShowing first, because adding mCurrentView while it is still attached to a
	 * parent throws IllegalStateException; removeView detaches it on close.
	 */
	private void showView() {
		if ((mCurrentView != null)
			&& (mWebviewDialog!=null)
			&& (mParentLayout!=null)){
			mParentLayout.addView(mCurrentView);			
			if(mWebviewDialog!=null)		
				mWebviewDialog.show();
		}
	}
		
	/**
	 * Clears the title bar configuration, so the bar keeps its current state. Returns 1 once the
	 * URL is queued and 0 only if there is no handler.
	 */
	public int openWeb(String openUrl){
		
		webveiwFrameRet = null;

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = FUN_OPENUEL;
			msg.obj = openUrl;
			mHandler.sendMessage(msg);
			return 1;
		}

		return 0;
	}

	/**
	 * The config and listener are stored here and read later on the main thread by
	 * refreshTitleBar, the click listener and the close handling.
	 */
	public int openWebWithConfig(String openUrl, WebveiwFrameRet config, MSDKWeb.WebEventLisenter webEventLisenter){
		
		webveiwFrameRet = config;
		mWebEventLisenter = webEventLisenter;

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = FUN_OPENUEL;
			msg.obj = openUrl;
			mHandler.sendMessage(msg);
			return 1;
		}

		return 0;
	}

	/**
	 * Carries HTML that has already been decoded, together with its charset, to the FUN_OPEN_DATA
	 * handler.
	 */
	public static class WebMessage
	{
		public String charsetName;
		public String html;
	}
	
	/**
	 * Null or empty data returns 0. A null charset becomes "UTF-8". Decoding happens before
	 * posting, so an unsupported charset is printed and returns 0 without queuing anything.
	 */
	public int openWebWithData(String charsetName,byte[] data){
		webveiwFrameRet = null;
		
		if((data != null) && (data.length > 0))
		{
			if(TextUtils.isEmpty(charsetName)){
				charsetName = "UTF-8";
			}

			try {
				String html = new String(data,charsetName);
				
				WebMessage msg = new WebMessage();
				msg.charsetName = charsetName;
				msg.html = html;
				
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = FUN_OPEN_DATA;
					message.obj = msg;
					mHandler.sendMessage(message);
					return 1;
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Returns false while the dialog is showing, before init, or when the bytes do not decode to
	 * an image; null data throws inside the try and also returns false. A stored image is applied
	 * at once if a WebView exists, otherwise when initView creates one.
	 */
	public boolean setWebViewBackground(byte[] data)
	{
		if(isShowing())
			return false;

		Bitmap bit = null;
		try {
			
			bit = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if(bit != null && mActivity!=null)
		{
			mBitmapDrawable = new BitmapDrawable(mActivity.getResources(),bit);
			mBitmapDrawable.setAntiAlias(true);
			setWebViewBackgroudWithBitmap();
			return true;
		}
		
		return false;
	}


	public int closeWeb() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = FUN_CLOSE;
			mHandler.sendMessage(msg);
			return 1;
		}

		return 0;
	}

	/**
	 * Calls the bridge directly on the caller's thread, unlike the one-argument overload, which
	 * goes through mHandler.
	 */
	public void sendToWebJs(String methodName,String methodParams){
		if(mJsBridge!=null){		
			mJsBridge.sendToJs(methodName, methodParams);		
		}
	}
	
	public void sendToWebJs(String msg) {
		
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = FUN_SENDTOJS;
			message.obj = msg;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Button tags are the ButtonInfo.action values set in refreshTitleBar; only Integer tags reach
	 * the listener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener( ) {
		@Override
		public void onClick(View view) {
			Object tagObject = view.getTag();

			if((tagObject == null) || (!(tagObject instanceof Integer)) ) {
				// not a title bar button action
			}
			else {
				int action = (Integer) view.getTag();

				if (mWebEventLisenter != null) {
					mWebEventLisenter.OnClick(action);
				}
			}
		}
	};

	/**
	 * Both buttons are hidden first, then shown again for matching ids: buttonId 1 fills the left
	 * button and 2 the right; other ids are ignored, and a later entry with the same id overwrites
	 * an earlier one.
	 */
	private void refreshTitleBar() {

		if(mTitleBarLayout != null && webveiwFrameRet != null) {
			if (webveiwFrameRet.showTitleBar == true) {
				mTitleBarLayout.setVisibility(View.VISIBLE);

				if (webveiwFrameRet.showTitle == true) {
					mTitleView.setVisibility(View.VISIBLE);
				} else {
					mTitleView.setVisibility(View.GONE);
				}

				mLeftButton.setVisibility(View.GONE);
				mRightButton.setVisibility(View.GONE);

				for (ButtonInfo info : webveiwFrameRet.buttons) {
					//按钮放到左面
					if (info.buttonId == 1) {
						mLeftButton.setText(info.name);
						mLeftButton.setTag(info.action);
						mLeftButton.setOnClickListener(mOnClickListener);
						mLeftButton.setVisibility(View.VISIBLE);
					}

					//按钮放到右面
					if (info.buttonId == 2) {
						mRightButton.setText(info.name);
						mRightButton.setTag(info.action);
						mRightButton.setOnClickListener(mOnClickListener);
						mRightButton.setVisibility(View.VISIBLE);
					}
				}
			} else {
				mTitleBarLayout.setVisibility(View.GONE);
			}
		}

	}
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		// State kept while a full-screen custom view, such as a video, is shown, so it can be
		// undone in onHideCustomView.
		private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
		int mOriginalOrientation;
		int mOriginalSystemUiVisibility;
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is ignored; the loading overlay closes only in onPageFinished.
			return;
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
								  String defaultValue, JsPromptResult result) {
			// JavaScript prompts act as a channel from the page to native code: resolvable
			// messages go to parseMessage, others to onJsPrompt, and an empty answer confirms with
			// no value. Returning true stops a prompt dialog from being shown.
			if (mJsBridge != null) {
				if(message == null)
					message = "";
				
				String res = "";
				if(mJsBridge.canResolved(message))
				{
					res = mJsBridge.parseMessage(message);
				}else{
					res = mJsBridge.onJsPrompt(message);
				}
				
				if(TextUtils.isEmpty(res)){
					result.confirm();
				}else{
					result.confirm(res);
				}
			}
			
			return true;
		};
		
		@Override
		public void onHideCustomView() {
			MLog.i("onHideCustomView");
			if(mActivity == null || mActivity.getWindow() == null) {
				MLog.e("onShowCustomView activity or window is null!");
				return;
			}
			((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mCustomView);
			mCustomView = null;
			mActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
			mActivity.setRequestedOrientation(mOriginalOrientation);
			if(mCustomViewCallback != null) {
				mCustomViewCallback.onCustomViewHidden();
				mCustomViewCallback = null;
			}
		}
		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			MLog.i("onShowCustomView");
			if(mActivity == null || mActivity.isFinishing()) {
				MLog.e("onShowCustomView activity is null!");
				return;
			}

			// A second show request while a custom view is up hides the current one and ignores
			// the new view.
			if (mCustomView != null) {
				onHideCustomView();
				return;
			}
			mCustomView = view;
			view.setBackgroundColor(Color.BLACK);
			mCustomViewCallback = callback;
			if(mActivity.getWindow() != null) {
				// Saves the current UI visibility before switching to immersive full screen so it
				// can be restored later.
				mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
				((ViewGroup) mActivity.getWindow().getDecorView()).addView(mCustomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			// Saves the requested orientation, then forces landscape for the custom view until it
			// is hidden.
			mOriginalOrientation = mActivity.getRequestedOrientation();
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	};
	
	/**
	 * Bound to the main looper, so every branch runs on the UI thread in the order the messages
	 * were posted.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			if (msg == null)
				return;

			switch (msg.what) {
			case FUN_OPENUEL:
				if(msg.obj == null)
					return;
				closeMsg = "";
				String openUrl = msg.obj.toString();
				// The title bar is refreshed before the dialog appears, so the first frame already
				// shows the right buttons.
				refreshTitleBar();
				if(!isShowing()){
					showView();
				}
				if (mWebView != null){
					mWebView.loadUrl(openUrl);
				}
				break;
			case FUN_CLOSE:
				// removeView drops pending messages and dismisses the dialog, and destoryWebview
				// clears mInited, so any later open needs another init; the listener then receives
				// closeMsg.
				removeView();
				destoryWebview();
				if (mWebEventLisenter != null) {
					mWebEventLisenter.OnClose(closeMsg);
				}
				break;
			case FUN_SENDTOJS:
				if (mJsBridge != null) {
					
					Object params = msg.obj;
					String methodParams = "";
					if(params!=null)
					{
						methodParams = params.toString();
					}
					mJsBridge.sendToJs(methodParams);
				}
				
				break;
			case FUN_OPEN_DATA:
				if(msg.obj == null)
					return;

				closeMsg = "";
				
				if(msg.obj instanceof WebMessage)
				{
					WebMessage message = (WebMessage)msg.obj;
					
					String charsetName = message.charsetName;
					String html = message.html;
					
					refreshTitleBar();
					if(!isShowing()){
						showView();
					}
					if (mWebView != null){
						// HTML is loaded with a null base URL, using the charset that
						// openWebWithData chose.
						mWebView.loadDataWithBaseURL(null,html, "text/html", charsetName, null);
					}
				}
				break;
				
			case FUN_INIT_WEBVIEWX:
				// The WebView environment is set up before initView creates the WebView.
				QbSdk.canGetSubscriberId(false);
				QbSdk.initX5Environment(getContext(), null);

				initView();
				break;
			default:
				break;
			}
		};
	};
	
	public String getCloseMsg()
	{
		return closeMsg;
	}
	
	/**
	 * Drops queued messages first, so an open still waiting cannot show the dialog again once it
	 * is closed. It then detaches the view, recycles the background bitmap and dismisses the
	 * dialog.
	 */
	private void removeView(){
		
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		
		if (mParentLayout != null && mCurrentView != null) {
			mParentLayout.removeView(mCurrentView);
		}
		if(mBitmapDrawable!=null&&mBitmapDrawable.getBitmap()!=null&&!mBitmapDrawable.getBitmap().isRecycled()){
			mBitmapDrawable.getBitmap().recycle();
		}
		mBitmapDrawable=null;
		
		if(mWebviewDialog!=null)	
			mWebviewDialog.dismiss();
		
		 System.gc();  
	}
	
	
	public void setCloseMsg(String msg)
	{	
		closeMsg=msg;
	}
	
	private void setWebViewBackgroudTransparent()
	{
		if(mWebView==null) return;
			mWebView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
	}
	
	/**
	 * Does nothing when no image has been set, leaving the WebView's current background.
	 */
	@SuppressLint("NewApi")
	private void setWebViewBackgroudWithBitmap()
	{	
		if(mWebView==null) return;
			
		if(mBitmapDrawable!=null){
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setBackground(null);
			mWebView.setBackground(mBitmapDrawable);
		}
	}

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built object.
	 */
	private static volatile WebViewX instance = null;

	/**
	 * Releases the dialog, views and bridge so they no longer hold the activity; a later init
	 * builds everything again.
	 */
	public void onDestroy() {
		
		removeView();
		destoryWebview();
		
		mWebviewDialog = null;
		
		mLeftButton = null;
		mTitleBarLayout = null;
		webveiwFrameRet = null;
		mTitleView = null;
		mCurrentView = null;
		mRightButton = null;
		mJsBridge = null;
		mParentLayout = null;
	}

	@SuppressLint("NewApi")
	private void destoryWebview(){
		if(mWebView==null) return;
		
		setConfigCallback(null);
		
		if(mWebView.getParent()!=null){
			((ViewGroup)mWebView.getParent()).removeView(mWebView);
		}

		mWebView.setBackgroundColor(android.R.color.transparent);
		mWebView.setBackground(null);
		mWebView.setVisibility(View.GONE);
		mWebView.clearHistory();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);

		mWebView.getSettings().setJavaScriptEnabled(false);
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView=null;
		instance.mInited = false;
	}

	private MSDKWeb.WebEventLisenter mWebEventLisenter = null;

	public void onResume()
	{
		if(mJsBridge != null)
		{
			mJsBridge.onResume();
		}
	}

	public void onStop()
	{
		if(mJsBridge != null)
		{
			mJsBridge.onStop();
		}
	}

	/**
	 * Default listener used by openWebWithJson. Action 1 sets a cancel result and action 2 sets
	 * {"flag":0}, but only when the page has not already set a close message; every action then
	 * closes the web view.
	 */
	private MSDKWeb.WebEventLisenter webWebEventLisenter = new MSDKWeb.WebEventLisenter() {

		@Override
		public void OnClick(int buttonId) {
			switch(buttonId) {
				case 0:
					MSDKWeb.closeWeb();
					break;
				case 1: //取消实名认证
					if (TextUtils.isEmpty(MSDKWeb.getCloseMsg())) {
						MSDKWeb.setCloseMsg("{\"flag\":-3,\"desc\":\"real name auth user cancel\"}");
					}
					MSDKWeb.closeWeb();
					break;
				case 2:
					if (TextUtils.isEmpty(MSDKWeb.getCloseMsg())) {
						MSDKWeb.setCloseMsg("{\"flag\":0}");
					}
					MSDKWeb.closeWeb();
					break;
				default:
					MSDKWeb.closeWeb();
					break;
			}
		}

		@Override
		public void OnClose(String msg) {
		}
	};

	/**
	 * Returns 0 when the JSON does not parse into a config; otherwise the config's openurl is
	 * passed through WGPlatform.WGGetEncodeUrl and opened with the default listener.
	 */
	public int openWebWithJson(String configJson) {
		WebveiwFrameRet config = WebviewFrameRetHelper.json2WebveiwFrameRet(configJson);
		if (config == null) {
			return 0;
		}
		return this.openWebWithConfig(WGPlatform.WGGetEncodeUrl(config.openurl), config, webWebEventLisenter);
	}

	/**
	 * On Android P and later, content is allowed into the short-edge cutout and the decor turns
	 * black; on older versions a notch helper applies its own setting. Immersive-sticky
	 * full-screen flags are then ORed in, keeping any bits already set.
	 */
	private void setDialogTranslucent(Dialog dialog) {

		if (dialog == null) {
			return;
		}

		Window window = dialog.getWindow();

		if (window == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			 WindowManager.LayoutParams lp = window.getAttributes();
			 lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			 window.setAttributes(lp);
			 window.getDecorView().setBackgroundColor(Color.BLACK);
		} else {
			if (WebviewFrameRetHelper.isNotch() == true) {
				MLog.i("miui system, is notch");
				WebviewFrameRetHelper.setDisplayInNotch(window);
			}
		}
		int uiFlags = window.getDecorView().getSystemUiVisibility() |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		window.getDecorView().setSystemUiVisibility(uiFlags);
	}

	/**
	 * Follows private fields by reflection, from mWebViewCore to mBrowserFrame to the static
	 * sConfigCallback, and sets that object's mWindowManager. If any field is missing or the
	 * callback is null, nothing changes and the exception is swallowed.
	 */
	public void setConfigCallback(WindowManager windowManager) {
		try {
			Field field_WebView_mWebViewCore = WebView.class.getDeclaredField("mWebViewCore");
			Field field_WebViewCore_mBrowserFrame = field_WebView_mWebViewCore.getType().getDeclaredField("mBrowserFrame");
			Field field_sConfigCallback = field_WebViewCore_mBrowserFrame.getType().getDeclaredField("sConfigCallback");
			field_sConfigCallback.setAccessible(true);
			Object configCallbackObject = field_sConfigCallback.get(null);

			if (configCallbackObject == null) {
				return;
			}

			Field sConfigCallback_windowManager = field_sConfigCallback.getType().getDeclaredField("mWindowManager");
			sConfigCallback_windowManager.setAccessible(true);
			sConfigCallback_windowManager.set(configCallbackObject, windowManager);
		} catch (Exception e) {
			return;
		}
	}
}
