package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TitanWebViewTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TitanWebView open() {
        TitanWebView page = new TitanWebView();
        page.init(false, false);
        idle();
        return page;
    }

    @Test
    public void initLaysTheWebViewOverTheGameAndCallsReachIt() {
        TestGameApp app = TestGameApp.start();
        TitanWebView page = open();
        ViewGroup content = app.findViewById(android.R.id.content);
        assertSame(page.rootLayout, content.getChildAt(1));
        assertSame(page.webView, page.rootLayout.getChildAt(0));
        ShadowWebView web = shadowOf(page.webView);
        assertSame(page, web.getJavascriptInterface("messageHandler"));

        page.loadURL("https://example.test/news");
        page.show(10, 20, 300, 200, 1f);
        idle();
        assertEquals("https://example.test/news", web.getLastLoadedUrl());
        assertTrue(page.isVisible());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) page.webView.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));

        page.eval("document.title");
        idle();
        assertEquals("document.title", web.getLastEvaluatedJavascript());
        page.registerBridgeFunction("buy");
        idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("window.bridge.buy = function"));

        page.hide();
        idle();
        assertEquals(View.INVISIBLE, page.webView.getVisibility());

        page.close();
        idle();
        assertTrue(web.wasDestroyCalled());
        assertNull(page.webView.getParent());
    }

    @Test
    public void aRendererCrashRecreatesTheViewAsItWasShown() {
        TestGameApp.start();
        TitanWebView page = open();
        page.loadURL("https://example.test/news");
        page.show(10, 20, 300, 200, 1f);
        page.setAlpha(1f);
        idle();
        WebView old = page.webView;
        shadowOf(old).getWebViewClient().onRenderProcessGone(old, null);
        idle();
        assertNotSame(old, page.webView);
        assertEquals(1f, page.webView.getAlpha(), 0f);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) page.webView.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.rootLayout.getLayoutParams().width);
    }

    @Test
    public void aBridgeMessageGoesToTheGameAndItsAnswerBackToThePage() throws Exception {
        TestGameApp.start();
        TitanWebView page = open();
        page.postMessage("buy", "it's \"gems\"", "0.5_2");
        idle();
        assertEquals("window.__bridgeCallbacks['0.5_2']('it\\u0027s \\u0022gems\\u0022');"
                + "delete window.__bridgeCallbacks['0.5_2'];", shadowOf(page.webView).getLastEvaluatedJavascript());
        TestGameApp.drainEngine();
        assertEquals(Arrays.asList("startGame()", "postMessage(buy, it's \"gems\")"), TestGameApp.engineCalls());
    }

    @Test
    public void theFileChoosersResultReachesThePageThroughTheResultListeners() {
        TestGameApp app = TestGameApp.start();
        TitanWebView page = open();
        List<Object> received = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };

        assertTrue(page.chromeClient.onShowFileChooser(page.webView, uris -> received.add(uris), params));
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(41019, started.requestCode);
        shadowOf(app).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, received.size());
        assertNull(received.get(0));
        assertNull(page.fileChooserCallback);
        assertTrue(app.activityResultListeners.isEmpty());
    }
}
