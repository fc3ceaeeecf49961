/*
 * Hosts an Android WebView above the game's activity and lets native code drive it: the public
 * methods post their work to the UI thread, and page events, errors, URL decisions, swipes and
 * hide notices go back through native methods. A JavaScript bridge links the page and native code.
 * Names in bridgeFunctions become window.bridge functions, injected on every page start and on
 * registration. Each call goes through window.messageHandler.postMessage to the native
 * postMessage, and the result resolves the page's Promise by callback id. init must run before any
 * method that touches webView, because setupViews creates the root layout, the chrome client and
 * the WebView itself. The inner chrome client handles fullscreen custom views and file choosers,
 * and a crashed renderer is replaced by a new WebView that reloads currentUrl.
 */
package com.sellerex.titan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TitanWebView {
    public FrameLayout rootLayout;
    public WebView webView;
    public TitanWebChromeClient chromeClient;
    /**
     * Cached on the UI thread after each page finishes, so canGoBack can answer from any thread
     * without querying the WebView.
     */
    public boolean backAvailable;
    /**
     * Window soft input mode captured by showNow and put back by hide and hideWebView.
     */
    public int savedSoftInputMode;
    /**
     * Starts true so the first page start wipes the history. clearHistory sets it again, so the
     * next page start clears once more.
     */
    public boolean clearHistoryPending = true;
    /**
     * Set only by loadURL and used to reload the page when onRenderProcessGone rebuilds the
     * WebView.
     */
    public String currentUrl;

    /**
     * When true, updateLayoutOnResize resizes the WebView to the window's visible frame, and
     * showNow switches the soft input mode to pan.
     */
    public boolean trackDisplayFrame;
    /**
     * Last visible display frame. It starts empty (0x0), so the first tracked layout always counts
     * as a size change.
     */
    public final Rect visibleFrame = new Rect();

    /**
     * Layout params from the last showNow, reapplied to a WebView recreated after a renderer
     * crash.
     */
    public ViewGroup.MarginLayoutParams savedLayoutParams;
    /**
     * The two flags together select the rotated layout in showNow and moveView: landscape
     * requested by init, and the device in landscape when setupViews ran.
     */
    public boolean landscapeRequested;
    public boolean landscapeDevice;

    /**
     * Copy-on-write lets injectBridgeFunctions iterate on a WebView callback while registration
     * adds names from another thread; being a set, a name registered twice is injected once.
     */
    public Set<String> bridgeFunctions = new CopyOnWriteArraySet<>();

    /**
     * Reset to 0 by close before the WebView is torn down on the UI thread.
     */
    public long objPtr = 0;

    /**
     * Pending file chooser callback. It is answered at most once, then cleared, either here or in
     * onShowFileChooser.
     */
    public ValueCallback fileChooserCallback;
    /**
     * Static, so at most one fullscreen custom view exists across all instances.
     * activeChromeClient records which client must hide it.
     */
    public static View customView;
    public static TitanWebChromeClient activeChromeClient;
    public FrameLayout customViewContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public class FileChooserResultListener implements GameApp.OnActivityResultListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 41019 must match the request code passed to startActivityForResult in
            // onShowFileChooser; results for other requests are ignored and keep this listener
            // registered.
            if (requestCode == 41019) {
                if (fileChooserCallback != null) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        // A null value tells the WebView the chooser was dismissed with no files.
                        fileChooserCallback.onReceiveValue(null);
                    } else if (resultCode == Activity.RESULT_OK) {
                        fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }
                    fileChooserCallback = null;
                }
                // One-shot listener: it unregisters itself once its own request code arrives.
                GameApp.getInstance().removeActivityResultListener(this);
            }
        }
    };

    public class TitanWebChromeClient extends WebChromeClient {
        /**
         * Stored but not read by any method of this client; it reaches the outer instance's fields
         * directly.
         */
        public TitanWebView owner;

        public TitanWebChromeClient(TitanWebView owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            activeChromeClient = this;
            // The container is added to the window after rootLayout in setupViews, so it draws
            // above the WebView.
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(customView);
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (customView == null) {
                return;
            }

            // Order matters: hide the container and view, detach the view, notify WebView through
            // its callback, then clear the statics so isInCustomView turns false.
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            customView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            customViewCallback.onCustomViewHidden();

            customView = null;
            activeChromeClient = null;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still open from an earlier request is finished with null before its
            // callback is replaced.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }
            fileChooserCallback = filePathCallback;

            // The intent built from the page's accept types and options.
            Intent intent = fileChooserParams.createIntent();
            try {
                GameApp.getInstance().startActivityForResult(intent, 41019);
                GameApp.getInstance().addActivityResultListener(new FileChooserResultListener());
            } catch (ActivityNotFoundException e) {
                // Returning false tells the WebView no chooser was shown, so the callback is
                // dropped here as well.
                fileChooserCallback = null;
                return false;
            }
            return true;
        }
    }

    public class TitanWebViewClient extends WebViewClient {
        public TitanWebView owner;

        public TitanWebViewClient(TitanWebView newOwner) {
            super();
            owner = newOwner;
        }

        /**
         * Builds window.bridge from the comma-terminated entries in functions plus postMessage.
         * Each call gets a callback id of a random number, '_' and an incrementing index; the
         * first id ends in _2 because the index starts at 1 and is pre-incremented. The id maps to
         * the Promise's resolve, which the Java postMessage later calls. If the page set
         * window.__bridgeResolve earlier, it is resolved with the finished bridge and removed.
         */
        public static void injectBridgeScript(WebView webView, String functions) {
            String script =
                    "window.__bridgePostIndex = window.__bridgePostIndex || 1;" +
                    "window.bridge = {" +
                    functions +
                    "postMessage: function(name, body) {" +
                        "return new Promise((resolve, reject) => {" +
                            "const callbackId = Math.random().toString() + \'_\' + (++window.__bridgePostIndex).toString();" +
                            "window.__bridgeCallbacks = window.__bridgeCallbacks || {};" +
                            "window.__bridgeCallbacks[callbackId] = resolve;" +
                            "window.messageHandler.postMessage(name, body, callbackId);" +
                        "});" +
                    "}" +
                    "};" +

                    "if (window.__bridgeResolve) {" +
                        "window.__bridgeResolve(window.bridge);" +
                        "delete window.__bridgeResolve;" +
                    "}" +

                    "console.log(\"TitanWebView window.bridge ready!\");";

            webView.evaluateJavascript(script, null);
        }

        public void injectBridgeFunctions(WebView webView) {
            // Initialize the functions in the window.bridge object
            StringBuilder items = new StringBuilder();
            // For the names {"buy"} this produces buy: function(params = '') {...}, — the trailing
            // comma lets the entries sit directly before postMessage in the object literal.
            for (String name : bridgeFunctions) {
                items.append(name).append(": ").append(bridgeFunctionScript(name)).append(",");
            }

            String finalItems = items.toString();
            // Posted to the UI thread because evaluateJavascript must be called there.
            GameApp.getInstance().runOnUiThread(( ) -> injectBridgeScript(webView, finalItems));
        }

        /**
         * Reports only failures of the main page: the WebView has no URL yet, is on about:blank,
         * or its URL equals the failing one. A failed image or script on a loaded page is ignored.
         * errorCode and description are not passed on.
         */
        public void reportError(WebView webView, int errorCode, CharSequence description, String failingUrl) {
            String webViewUrl = webView.getUrl();
            if (webViewUrl == null ||
                webViewUrl.equals("about:blank") ||
                webViewUrl.equals(failingUrl)) {
                GameApp.getInstance().runOnView(() -> {
                    owner.onReceivedError(failingUrl);
                });
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            reportError(webView, errorCode, description, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            reportError(webView, error.getErrorCode(), error.getDescription(), request.getUrl().toString());
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            // HTTP status failures such as 404 follow the same main-page check as network errors.
            reportError(webView, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
        }

        @Override
        public boolean onRenderProcessGone(final WebView webView, RenderProcessGoneDetail detail) {
            // Captured before teardown, because createWebView leaves a new WebView invisible with
            // alpha 0.
            int visibility = webView.getVisibility();
            float alpha = webView.getAlpha();

            if (GameApp.getInstance() != null) {
                // Recreate the WebView and reload the last URL
                GameApp.getInstance().runOnUiThread(() -> {
                    // The dead WebView cannot be reused once its renderer is gone, so it is
                    // removed and destroyed, and a new one with the same clients and bridge
                    // interface takes its place.
                    rootLayout.removeView(TitanWebView.this.webView);
                    TitanWebView.this.webView.destroy();
                    TitanWebView.this.webView = null;
                    createWebView();
                    // createWebView leaves webView null if the constructor throws; then nothing
                    // more can be restored.
                    if (TitanWebView.this.webView == null) {
                        return;
                    }
                    if (savedLayoutParams != null) {
                        TitanWebView.this.webView.setLayoutParams(savedLayoutParams);
                    }
                    if (currentUrl != null) {
                        TitanWebView.this.webView.loadUrl(currentUrl);
                    }
                    TitanWebView.this.webView.setVisibility(visibility);
                    TitanWebView.this.webView.setAlpha(alpha);
                });
            }

            // Return true so that the app doesn't crash as well
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            super.shouldOverrideUrlLoading(webView, url);
            // Native code decides; true stops the WebView from loading the URL itself.
            return owner.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Clearing at page start drops every entry before the page now loading, so Back cannot
            // return past it.
            if (clearHistoryPending) {
                webView.clearHistory();
                clearHistoryPending = false;
            }
            // window.bridge is rebuilt on every navigation because each new page starts with a
            // fresh JavaScript global object.
            injectBridgeFunctions(webView);
            GameApp.getInstance().runOnView(() -> {
                owner.onPageStarted(url);
            });
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            GameApp.getInstance().runOnUiThread(( ) -> {
                // Reads the field rather than the parameter, so after a renderer crash the flag
                // follows the current WebView.
                backAvailable = TitanWebView.this.webView.canGoBack();
            });

            GameApp.getInstance().runOnView(( ) -> {
                owner.onPageFinished(url);
            });
        }
    }

    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        public TitanWebView owner;

        public SwipeGestureListener(TitanWebView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A rightward fling needs over 120 px of horizontal travel and more than 200 px/s
            // horizontal speed; for example, going from x=100 to x=300 at 500 px/s qualifies.
            // Leftward or vertical flings are ignored.
            if(e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                GameApp.getInstance().runOnView(() -> {
                    owner.onSwipeRight();
                });
            }

            // Returning false leaves the fling unconsumed.
            return false;
        }
    }

    static public String bridgeFunctionScript(String name)
    {
        // Wraps a call to bridge.postMessage, so window.bridge.buy(x) returns the Promise created
        // there, with params defaulting to ''.
        return "function(params = '') { return bridge.postMessage(\"" + name + "\", params); }";
    }

    public void createWebView() {
        try {
            // The WebView constructor can throw, for example when no WebView provider is
            // available; callers check webView for null instead of catching.
            webView = new WebView(GameApp.getInstance());
        }catch (Exception e)
        {
            webView = null;
            return;
        }
        // Starts hidden, transparent and fully faded; show and setAlpha make it appear.
        webView.setVisibility(View.INVISIBLE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setAlpha(0.0f);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new TitanWebViewClient(this));
        webView.setWebChromeClient(chromeClient);
        // Exposes this object's @JavascriptInterface methods to pages as window.messageHandler;
        // only the three-argument postMessage is annotated.
        webView.addJavascriptInterface(this, "messageHandler");
        // Added to a FrameLayout, so its layout params are FrameLayout.LayoutParams, which
        // updateLayoutOnResize casts to.
        rootLayout.addView(webView);
    }

    public void setSoftInputMode2(int softInputMode) {
        Context baseContext = webView.getContext();
        // The WebView's context is the GameApp instance. A non-Activity context has no window, so
        // the call does nothing.
        if (!(baseContext instanceof Activity)) {
            return;
        }

        Activity act = (Activity) baseContext;
        Window w = act.getWindow();

        w.setSoftInputMode(softInputMode);
    }

    public int getSoftInputMode() {
        Context baseContext = webView.getContext();
        if (!(baseContext instanceof Activity)) {
            // With no Activity window there is no mode to read; 0 is returned.
            return 0;
        }

        Activity act = (Activity) baseContext;
        Window w = act.getWindow();

        return w.getAttributes().softInputMode;
    }

    public native void onPageStarted(String url);
    public native void onPageFinished(String url);
    public native void onReceivedError(String url);
    public native boolean shouldOverrideUrlLoading(String url);

    public void setupViews(GameApp c, TitanWebView owner, boolean debug) {
        // Repeated setup is ignored, so a second init adds no second root layout or container.
        if (webView != null) {
            return;
        }

        // Sampled once here; later rotations do not update it.
        landscapeDevice = c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        rootLayout = new FrameLayout(c);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Forcing left-to-right keeps the margins set in showNow measured from the left on
        // right-to-left locales.
        rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        c.getWindow().addContentView(rootLayout, rootLayoutParams);

        chromeClient = new TitanWebChromeClient(owner);

        createWebView();
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }

        // Runs on every layout pass of the WebView's tree, which includes the keyboard opening or
        // closing.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateLayoutOnResize());

        customViewContainer = new FrameLayout(c);
        FrameLayout.LayoutParams customViewContainerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        customViewContainer.setVisibility(View.GONE);
        customViewContainerParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        c.getWindow().addContentView(customViewContainer, customViewContainerParams);

        if (debug) {
            // This is a static switch, so it enables remote debugging for every WebView in the
            // process, not only this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void updateLayoutOnResize() {
        if (!trackDisplayFrame) {
            return;
        }

        // Width and height are taken before the frame is refreshed, so the WebView is resized only
        // when the visible area actually changes.
        int oldHeight = visibleFrame.height();
        int oldWidth = visibleFrame.width();
        rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
        int newHeight = visibleFrame.height();
        int newWidth = visibleFrame.width();
        if (oldHeight != newHeight || oldWidth != newWidth) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.height = newHeight;
            layoutParams.width = newWidth;
            // Pinned to the top so a frame shortened by the keyboard keeps the page's top edge in
            // place.
            layoutParams.gravity = Gravity.TOP;
            webView.requestLayout();
        }
    }

    public void destroyWebView() {
        // hide only posts its work, so it runs after this teardown if destroyWebView is already on
        // the UI thread.
        hide();
        webView.removeJavascriptInterface("messageHandler");
        clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.freeMemory();
        ((View)webView.getParent()).setVisibility(View.GONE);
        rootLayout.removeView(webView);
        webView.destroy();
    }

    public void showNow(final int leftMargin, final int topMargin, final int width, final int height, final float alpha) {
        savedSoftInputMode = getSoftInputMode();
        if (trackDisplayFrame) {
            // Clears the adjust bits and sets pan, keeping the other soft input flags; the WebView
            // is resized by updateLayoutOnResize.
            setSoftInputMode2(savedSoftInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST |
                      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // An alpha of 0 keeps the view laid out but invisible; the alpha itself is applied
        // separately by setAlpha.
        webView.setVisibility(alpha > 0 ? View.VISIBLE : View.INVISIBLE);
        ((View)webView.getParent()).setVisibility(alpha > 0 ? View.VISIBLE : View.INVISIBLE);

        if (!(webView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        // Arguments are in the game view's scaled units. Dividing by its scale turns them into
        // window pixels; with scale 2, width 800 becomes 400.
        float scaleX = GameApp.getInstance().getView().getScaleX();
        float scaleY = GameApp.getInstance().getView().getScaleY();
        if (landscapeRequested && landscapeDevice) {
            // The game is landscape on a landscape device but the page is shown in sensor
            // portrait, so the axes swap. With width 1920, height 1080 and both scales 2, the
            // result is width 540, height 960, leftMargin topMargin/2 and topMargin leftMargin/2.
            GameApp.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            // The game stage is hidden while the rotated page covers it; restoreOrientation shows
            // it again.
            setStageVisibility(View.INVISIBLE);
            setFullscreenFlags();
            lp.width = (int) (height / scaleY);
            lp.height = (int) (width / scaleX);
            lp.leftMargin = (int) (topMargin / scaleY);
            lp.topMargin = (int) (leftMargin / scaleX);
        } else {
            lp.width = (int) (width / scaleX);
            lp.height = (int) (height / scaleY);
            lp.leftMargin = (int) (leftMargin / scaleX);
            lp.topMargin = (int) (topMargin / scaleY);
        }
        savedLayoutParams = lp;
        webView.setLayoutParams(lp);
    }

    public static void setStageVisibility(int visibility) {
        View stageView = GameApp.getInstance().getWindow().findViewById(R.id.stage);
        if (stageView != null) {
            stageView.setVisibility(visibility);
        }
    }

    public static void restoreOrientation() {
        GameApp.getInstance().setRequestedOrientation(GameApp.getInstance().requestedOrientation);
        setStageVisibility(View.VISIBLE);
    }

    public void setFullscreenFlags() {
        // Immersive sticky: the status and navigation bars stay hidden and only reappear briefly
        // when swiped in.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        webView.setSystemUiVisibility(flags);
    }

    public void hideWebView() {
        webView.setVisibility(View.GONE);
        ((View)webView.getParent()).setVisibility(View.GONE);
        // Restores the mode saved by showNow, then tells native code the view is hidden.
        setSoftInputMode2(savedSoftInputMode);
        GameApp.getInstance().runOnView(() -> hideNative());
    }

    public void slideUp(View vw) {
        vw.setVisibility(View.VISIBLE);
    }

    public native String postMessage(String msg, String data);
    public native void onSwipeRight();
    public native void hideNative();

    public static boolean isInCustomView() {
        // Reads the static, so it reports a custom view opened by any instance.
        return customView != null;
    }

    public static void hideCustomView() {
        // Nothing to close when no chrome client is showing a custom view.
        if (activeChromeClient == null) {
            return;
        }
        activeChromeClient.onHideCustomView();
    }

    public boolean isVisible() {
        return webView.getVisibility() == View.VISIBLE;
    }

    public boolean canGoBack() {
        return backAvailable;
    }

    public void clearHistory() {
        GameApp.getInstance().runOnUiThread(( ) -> {
            webView.clearHistory();
        });
        // Set right away, while the history clear is posted, so the next page start also clears
        // history.
        clearHistoryPending = true;
    }

    public void close() {
        GameApp c = GameApp.getInstance();
        // Cleared on the calling thread before the posted teardown runs.
        objPtr = 0;

        c.runOnUiThread(( ) -> {
            destroyWebView();
        });
    }

    public void eval(final String script) {
        GameApp.getInstance().runOnUiThread(() -> {
            webView.evaluateJavascript(script, null);
        });
    }

    public void goBack() {
        GameApp.getInstance().runOnUiThread(( ) -> {
            webView.goBack();
        });
    }

    public void hide() {
        GameApp.getInstance().runOnUiThread(( ) -> {
            webView.setAlpha(0f);
            webView.setVisibility(View.INVISIBLE);
            hideKeyboard();
            setSoftInputMode2(savedSoftInputMode);
        });
    }

    public void init(boolean debug, boolean landscape) {
        GameApp c = GameApp.getInstance();

        landscapeRequested = landscape;
        c.runOnUiThread(() -> {
            // this is passed as the chrome client's owner.
            setupViews(c, this, debug);
        });
    }

    public void loadHTML(final String html) {
        GameApp.getInstance().runOnUiThread(() -> {
            // The HTML is given as data with no encoding argument and no base URL.
            webView.loadData(html, "text/html", null);
        });
    }

    public void loadURL(final String url) {
        GameApp.getInstance().runOnUiThread(( ) -> {
            if (webView != null) {
                webView.loadUrl(url);
                // Stored only when a WebView exists, so a crash reload never targets a URL that
                // was never loaded.
                currentUrl = url;
            }
        });
    }

    public void moveView(float startX, float startY, float moveDistX, float moveDistY, float moveToX, float moveToY, float duration, boolean isToHide) {
        // "Undo" the game's scale as we want to do the webview's translation in absolute numbers
        GameApp.getInstance().runOnUiThread(() -> {
            // The rotated layout has no slide animation; the view is only hidden when asked.
            if (landscapeRequested && landscapeDevice) {
                if (isToHide) {
                    hideWebView();
                }
            } else {
                float scaleX = GameApp.getInstance().getView().getScaleX();
                float scaleY = GameApp.getInstance().getView().getScaleY();
                // The TranslateAnimation arguments are fromX, toX, fromY, toY, so the view moves
                // from startX to moveDistX; with startX 0, moveDistX 200 and scale 2 it moves from
                // 0 to 100 px.
                Animation translation = new TranslateAnimation((int) (startX / scaleX),
                        (int) (moveDistX / scaleX),
                        (int) (startY / scaleY),
                        (int) (moveDistY / scaleY));
                // Seconds to milliseconds: 0.25 gives 250 ms.
                translation.setDuration((int) (duration * 1000));
                // Fill-after keeps the WebView at the end position instead of jumping back.
                translation.setFillAfter(true);
                translation.setAnimationListener(new HideAnimationListener(this, isToHide));
                webView.startAnimation(translation);
            }
        });
    }

    public void reload() {
        GameApp.getInstance().runOnUiThread(( ) -> {
            webView.reload();
        });
    }

    public void registerBridgeFunction(final String name) {
        // Kept in the set so every later page start injects the function again.
        bridgeFunctions.add(name);

        GameApp.getInstance().runOnUiThread(( ) -> {
            String script =
                    "window.bridge = window.bridge || {};" +
                    "window.bridge." + name + " = " + TitanWebView.bridgeFunctionScript(name) + ";";
            webView.evaluateJavascript(script, null);
        });
    }

    public void unregisterBridgeFunction(final String name) {
        // Removed from the set so the next page start does not define it again; the delete script
        // removes it from the current page.
        bridgeFunctions.remove(name);

        GameApp.getInstance().runOnUiThread(( ) -> {
            String script =
                    "delete window.bridge." + name + ";";
            webView.evaluateJavascript(script, null);
        });
    }

    @JavascriptInterface
    public void postMessage(final String name, final String data, final String callbackId) {
        // Called by the WebView on a JavaScript bridge thread, not the UI thread; the native
        // result is computed here and only the script evaluation is posted.
        String result = postMessage(name, data);
        GameApp.getInstance().runOnUiThread(( ) -> {
            String quotedId = jsStringLiteral(callbackId);
            // Calls the resolve stored under callbackId by injectBridgeScript, then deletes it so
            // each Promise resolves once.
            String script =
                    "window.__bridgeCallbacks[" + quotedId + "](" + jsStringLiteral(result) + ");" +
                    "delete window.__bridgeCallbacks[" + quotedId + "];";
            webView.evaluateJavascript(script, null);
        });
    }

    private static String jsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    public void setAlpha(final float alpha) {
        GameApp.getInstance().runOnUiThread(() -> {
            webView.setAlpha(alpha);
        });
    }

    public void setObjPtr(long objPtr) {
        this.objPtr = objPtr;
    }

    public long getObjPtr() {
        return objPtr;
    }

    public void setTextZoom(final int zoom) {
        // The zoom is a percentage of normal text size, where 100 means unchanged.
        GameApp.getInstance().runOnUiThread(() -> {
            if (webView == null || webView.getSettings() == null) {
                return;
            }
            webView.getSettings().setTextZoom(zoom);
        });
    }

    /**
     * Only sets the flag; it takes effect at the next layout pass and the next showNow.
     */
    public void setTrackVisibleDisplayFrameEnabled(boolean value) {
        this.trackDisplayFrame = value;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void show(final int leftMargin, final int topMargin, final int width, final int height, final float alpha) {
        // Posted because showNow changes views, window modes and orientation.
        GameApp.getInstance().runOnUiThread(() -> {
            showNow(leftMargin, topMargin, width, height, alpha);
        });
    }

    public void setIgnoreTouches(boolean value) {
        if (value) {
            GameApp.getInstance().runOnUiThread(( ) -> {
                // A listener that returns true consumes every touch, so the page receives none;
                // passing null restores normal handling.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent m) {
                        return true;
                    }
                });
            });
        } else {
            GameApp.getInstance().runOnUiThread(( ) -> webView.setOnTouchListener(null));
        }
    }

    public void addSwipeRightRecognizer() {
        GameApp.getInstance().runOnUiThread(( ) -> {
            GestureDetector detector = new GestureDetector(GameApp.getInstance(), new SwipeGestureListener(this));
            // This replaces any listener set by setIgnoreTouches, and vice versa. Touches go on to
            // the WebView when the detector does not consume them.
            webView.setOnTouchListener((v, m) -> detector.onTouchEvent(m));
        });
    }

    public void hideKeyboard() {
        GameApp c = GameApp.getInstance();
        // Uses the WebView's window token, so it only hides the keyboard shown for that window.
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
        webView.clearFocus();
        // GameApp reapplies its system UI visibility now and again with an argument of 2000.
        c.setSystemUiVisibility();
        c.setSystemUiVisibilityDelayed(2000);
    }

    // Animation listener that hides the WebView when the animation ends
    public class HideAnimationListener implements Animation.AnimationListener {
        public final boolean hide;
        public final TitanWebView owner;

        public HideAnimationListener(TitanWebView owner, final boolean hide) {
            this.owner = owner;
            this.hide = hide;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // With hide false, the view stays at the end position held by setFillAfter.
            if (hide) {
                owner.hideWebView();
            }
        }
    }
}
