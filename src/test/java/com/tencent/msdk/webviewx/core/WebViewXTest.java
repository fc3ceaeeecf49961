package com.tencent.msdk.webviewx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellerex.titan.R;
import com.sellerex.titan.tencent.GameAppTencent;
import com.sellerex.titan.tencent.MSDKManager;
import com.sellerex.titan.tencent.MsdkCallback;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WebviewRet;
import com.tencent.msdk.realnameauth.model.ButtonInfo;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;
import com.tencent.msdk.webviewx.api.MSDKWeb;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewXTest {
    private final List<String> gameMessages = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private final MSDKWeb.WebEventLisenter listener = new MSDKWeb.WebEventLisenter() {
        @Override
        public void OnClick(int action) {
            events.add("click " + action);
        }

        @Override
        public void OnClose(String msg) {
            events.add("close " + msg);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WGPlatform.Initialized(activity, new MsdkBaseInfo());
        WGPlatform.WGSetObserver(new MsdkCallback(null) {
            @Override
            public void OnWebviewNotify(WebviewRet ret) {
                gameMessages.add(ret.msgData);
            }
        });
    }

    @After
    public void tearDown() {
        MSDKWeb.closeWeb();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the browser over the activity as WGOpenUrl does, with the given frame and listener. */
    private Dialog openWithConfig(WebveiwFrameRet frame) {
        WebViewX.getInstance().init(activity);
        assertEquals(1, WebViewX.getInstance().openWebWithConfig("https://example.com/a", frame, listener));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View view(Dialog dialog, int id) {
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    private static WebView page(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), WebView.class);
    }

    private static ButtonInfo button(int buttonId, String name, int action) {
        ButtonInfo info = new ButtonInfo();
        info.buttonId = buttonId;
        info.name = name;
        info.action = action;
        return info;
    }

    /** Prompts from the page as its script does; gives the answer it gets. */
    private static String prompt(WebView page, String message) {
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://example.com/a", message, "", result));
        assertTrue(result.getResult());
        return result.getStringResult();
    }

    @Test
    public void wGOpenUrlShowsThePageWhileLoadingThenItsTitleAndClosingTellsTheGame() {
        MSDKManager.wGOpenUrl("https://example.com/notice");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = page(dialog);
        assertEquals("https://example.com/notice", shadowOf(page).getLastLoadedUrl());

        View loading = (View) find(dialog.getWindow().getDecorView(), ProgressBar.class).getParent();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The settings leave the colour empty: the dark default.
        assertEquals(0xFF010C0F, ((ColorDrawable) loading.getBackground()).getColor());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/notice");
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(page.getTitle(), ((TextView) view(dialog, R.id.webTitle)).getText().toString());
        assertEquals(View.VISIBLE, view(dialog, R.id.rightBtn).getVisibility());

        MSDKWeb.setCloseMsg("{\"read\":true}");
        MSDKWeb.closeWeb();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertEquals(List.of("{\"read\":true}"), gameMessages);
    }

    @Test
    public void wGOpenUrlCloseButtonClosesAndANewLinkOpensAFreshBrowser() {
        MSDKManager.wGOpenUrl("https://example.com/one", 2, true, "");
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        view(first, R.id.rightBtn).performClick();
        idle();
        assertFalse(first.isShowing());
        assertEquals(List.of(""), gameMessages);

        MSDKManager.wGOpenUrl("https://example.com/two");
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        assertEquals("https://example.com/two", shadowOf(page(second)).getLastLoadedUrl());
    }

    @Test
    public void frameConfigShowsItsButtonsAndHidesTheTitleAndClicksReachTheListener() {
        WebveiwFrameRet frame = new WebveiwFrameRet();
        frame.showTitle = false;
        frame.buttons.add(button(1, "Cancel", 7));
        Dialog dialog = openWithConfig(frame);

        assertEquals(View.VISIBLE, ((View) view(dialog, R.id.webTitle).getParent()).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.webTitle).getVisibility());
        TextView left = (TextView) view(dialog, R.id.leftBtn);
        assertEquals("Cancel", left.getText().toString());
        assertEquals(View.GONE, view(dialog, R.id.rightBtn).getVisibility());
        left.performClick();
        assertEquals(List.of("click 7"), events);

        MSDKWeb.closeWeb();
        idle();
        assertEquals(List.of("click 7", "close "), events);
    }

    @Test
    public void frameWithoutTitleBarHidesIt() {
        WebveiwFrameRet frame = new WebveiwFrameRet();
        frame.showTitleBar = false;
        Dialog dialog = openWithConfig(frame);
        assertEquals(View.GONE, ((View) view(dialog, R.id.webTitle).getParent()).getVisibility());
    }

    @Test
    public void jsonFrameButtonsSetTheRealNameResultAndClose() {
        WebViewX web = WebViewX.getInstance();
        web.init(activity);
        assertEquals(0, web.openWebWithJson("{\"showTitle\":true}"));
        assertEquals(0, web.openWebWithJson("not json"));
        assertEquals(1, web.openWebWithJson("{\"openurl\":\"https://example.com/auth\",\"buttons\":["
                + "{\"buttonId\":1,\"name\":\"Later\",\"action\":1},{\"buttonId\":2,\"name\":\"Done\",\"action\":2}]}"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("https://example.com/auth", shadowOf(page(dialog)).getLastLoadedUrl());
        assertEquals("Done", ((TextView) view(dialog, R.id.rightBtn)).getText().toString());

        view(dialog, R.id.rightBtn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("{\"flag\":0}", MSDKWeb.getCloseMsg());

        web.init(activity);
        web.openWebWithJson("{\"openurl\":\"https://example.com/auth\",\"buttons\":[{\"buttonId\":1,\"name\":\"Later\",\"action\":1}]}");
        idle();
        dialog = ShadowDialog.getLatestDialog();
        MSDKWeb.setCloseMsg("{\"flag\":5}");
        view(dialog, R.id.leftBtn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // A close message the page set is kept; only an empty one becomes the cancel result.
        assertEquals("{\"flag\":5}", MSDKWeb.getCloseMsg());
    }

    @Test
    public void htmlDataShowsAndScriptRunsInThePageAndPromptsReachBridgeOrGame() {
        WebViewX web = WebViewX.getInstance();
        web.init(activity);
        String html = "<html><body>Ünïcode</body></html>";
        assertEquals(1, web.openWebWithData("", html.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = page(dialog);
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(page).getLastLoadDataWithBaseURL().mimeType);

        web.sendToWebJs("onScore", "{\"score\":\"3\"}");
        assertEquals("onScore(\"{\\\"score\\\":\\\"3\\\"}\")", shadowOf(page).getLastEvaluatedJavascript());
        web.sendToWebJs("document.title='x'");
        idle();
        assertEquals("document.title='x'", shadowOf(page).getLastEvaluatedJavascript());

        assertNull(prompt(page, "{\"bridge\":\"setCloseMsg\",\"params\":\"bye\"}"));
        assertEquals("bye", prompt(page, "{\"bridge\":\"getCloseMsg\"}"));
        assertNull(prompt(page, "{\"bridge\":\"unknown\"}"));
        assertNull(prompt(page, "level done"));
        assertTrue(gameMessages.isEmpty());
        idle();
        assertEquals(List.of("{\"bridge\":\"unknown\"}", "level done"), gameMessages);

        prompt(page, "{\"bridge\":\"closeWeb\"}");
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOpenBrowserPausesWhileTheGameIsStoppedAndClosesWithIt() {
        ActivityController<GameAppTencent> game = Robolectric.buildActivity(GameAppTencent.class).setup();
        MSDKManager.initMSDK();
        shadowOf(game.get().engineThread.getLooper()).idle();
        MSDKManager.wGOpenUrl("https://example.com/notice");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = page(dialog);

        game.pause().stop();
        assertTrue(shadowOf(page).wasOnPauseCalled());
        assertFalse(shadowOf(page).wasOnResumeCalled());
        game.restart().start().resume();
        assertTrue(shadowOf(page).wasOnResumeCalled());
        game.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void leavingFullscreenVideoRestoresTheLockedOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        android.webkit.WebChromeClient chrome = shadowOf(page(openWithConfig(new WebveiwFrameRet()))).getWebChromeClient();
        chrome.onShowCustomView(new View(activity), () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
