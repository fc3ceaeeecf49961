/*
 * Checks the static manager of the embedded native layer under Robolectric. It covers start-up and
 * shut-down, taking over a layer the engine already started, the asset loader handed to the native
 * side, log routing, font and config calls that work only on the main thread, delivery of engine
 * messages on the main thread, and hot update through the meta VM. The tests read what reached the
 * native side from PxEbdNative's static fields, such as sTicks, sRunning, sFonts and sListener.
 * tearDown resets the static state so one test does not affect the next.
 */
package com.pelronix.embedded;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PxEmbeddedMgrTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh activity that has been through setup; start-up attaches its
        // hidden field to that activity's window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The manager, the log switch and the delegate are static, so all three are reset after
        // every test; for a test that never started, ShutDown returns -3 and the result is
        // ignored.
        PxEmbeddedMgr.ShutDown();
        PxLog.SetLogSwitch(false);
        PxEmbeddedMgr.SetOnEngineMessageDelegate(null);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs whatever falls due, so
        // repeating work posted there runs in step with the time advanced; idle(0) runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Start-up is expected to add a PxEditText directly under the window's decor view; this checks
     * only direct children.
     */
    private static boolean hasHiddenField(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof PxEditText) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startUpTicksOnTheMainLooperUntilShutDown() {
        // ShutDown before any start-up returns -3.
        assertEquals(-3, PxEmbeddedMgr.ShutDown());

        // A first start-up returns 0, creates its folder in the cache directory, gives the native
        // side the same cache path the manager reports, and marks the type as PxEmbeddedNative.
        assertEquals(0, PxEmbeddedMgr.StartUp(activity, 60));
        assertTrue(new File(activity.getCacheDir(), "pelronix").isDirectory());
        assertEquals(PxEmbeddedMgr.GetCachePath(), PxEbdNative.sCachePath);
        assertEquals(PxEmbeddedMgr.PxEmbeddedType.PxEmbeddedNative, PxEmbeddedMgr.g_pxEmbeddedType);
        assertTrue(hasHiddenField(activity));
        int ticks = PxEbdNative.sTicks;
        idle(100);
        // Ticks are posted to the main looper, so they only run as idle advances its clock; 100 ms
        // must give at least five.
        assertTrue(PxEbdNative.sTicks >= ticks + 5);

        // A second start-up starts nothing again: a second native start would report the engine.
        assertEquals(0, PxEmbeddedMgr.StartUp(activity, 60));
        assertEquals(PxEmbeddedMgr.PxEmbeddedType.PxEmbeddedNative, PxEmbeddedMgr.g_pxEmbeddedType);

        final List<String> heard = new ArrayList<>();
        // A listener added now must hear nothing logged after the shut-down below.
        PxLog.AddLogListener((view, level, msg) -> heard.add(msg));
        // Shut-down returns 0, stops the native side, sets the type to PxEmbeddedError, removes
        // the hidden field, stops ticking and drops log listeners; a second ShutDown returns -3
        // again.
        assertEquals(0, PxEmbeddedMgr.ShutDown());
        assertFalse(PxEmbeddedMgr.IsStartUp());
        assertFalse(PxEbdNative.sRunning);
        assertEquals(PxEmbeddedMgr.PxEmbeddedType.PxEmbeddedError, PxEmbeddedMgr.g_pxEmbeddedType);
        assertFalse(hasHiddenField(activity));
        ticks = PxEbdNative.sTicks;
        idle(100);
        assertEquals(ticks, PxEbdNative.sTicks);
        PxLog.CallLogListener(0, 0, "after");
        assertTrue(heard.isEmpty());
        assertEquals(-3, PxEmbeddedMgr.ShutDown());
    }

    @Test
    public void anEngineThatAlreadyRunsKeepsTheRenderAndIsShutDown() throws Exception {
        // The game engine started the native layer itself.
        PxEbdNative.PxNative_Startup(activity, null, 0, "engine", 1, 1);

        // When the native side is already running, start-up returns 1 and records the engine type,
        // but does not count as the manager's own start: IsStartUp stays false and no ticks are
        // posted.
        assertEquals(1, PxEmbeddedMgr.StartUp(activity, 60));
        assertEquals(PxEmbeddedMgr.PxEmbeddedType.PxEmbeddedEngine, PxEmbeddedMgr.g_pxEmbeddedType);
        assertFalse(PxEmbeddedMgr.IsStartUp());
        // As in a process that never started on its own, there is no font map; fonts still reach the engine.
        Field fontMap = PxEmbeddedMgr.class.getDeclaredField("g_customFontMap");
        fontMap.setAccessible(true);
        // Sets the private static map to null by reflection; both font calls must still return 0,
        // and Body's path must still reach the native side.
        fontMap.set(null, null);
        assertEquals(0, PxEmbeddedMgr.AddFontByPath(0, "Title", "/fonts/title.ttf", false));
        assertEquals(0, PxEmbeddedMgr.AddNativeFontByPath("Body", "/fonts/body.ttf", false));
        assertEquals("/fonts/body.ttf", PxEbdNative.sFonts.get("Body"));
        int ticks = PxEbdNative.sTicks;
        idle(100);
        assertEquals(ticks, PxEbdNative.sTicks);

        // Shut-down also stops a native side that the engine started, returns 0 and removes the
        // hidden field.
        assertEquals(0, PxEmbeddedMgr.ShutDown());
        assertFalse(PxEbdNative.sRunning);
        assertEquals(PxEmbeddedMgr.PxEmbeddedType.PxEmbeddedError, PxEmbeddedMgr.g_pxEmbeddedType);
        assertFalse(hasHiddenField(activity));
    }

    @Test
    public void theEnginesLoaderServesLocalAssetsOnly() throws Exception {
        PxEmbeddedMgr.StartUp(activity, 60);
        // The listener that the manager gave the native side at start-up.
        PxEbdNativeListener loader = PxEbdNative.sListener;
        final Map<String, byte[]> loaded = new HashMap<>();
        PxEbdNativeFileLoaderListener collect = loaded::put;

        byte[] expected;
        try (InputStream in = activity.getAssets().open("metaJs/applet_loader_entrance")) {
            expected = in.readAllBytes();
        }
        assertTrue(loader.StartLoaderFile("asset://metaJs/applet_loader_entrance", collect));
        assertArrayEquals(expected, loaded.remove("metaJs/applet_loader_entrance"));
        assertTrue(loader.StartLoaderFile("metaJs/applet_loader_entrance", collect));
        assertArrayEquals(expected, loaded.remove("metaJs/applet_loader_entrance"));

        // http and https are refused, even for a path that exists as an asset.
        assertFalse(loader.StartLoaderFile("http://127.0.0.1/metaJs/applet_loader_entrance", collect));
        assertFalse(loader.StartLoaderFile("https://127.0.0.1/metaJs/applet_loader_entrance", collect));
        // Adding ./ pairs until the length passes 2048 gives a path that still leads to the same
        // asset; the loader is expected to refuse it.
        StringBuilder longPath = new StringBuilder("metaJs/applet_loader_entrance");
        while (longPath.length() <= 2048) {
            longPath.insert(0, "./");
        }
        assertFalse(loader.StartLoaderFile(longPath.toString(), collect));
        // A missing asset gives false, and none of the refused calls adds anything to loaded.
        assertFalse(loader.StartLoaderFile("asset://metaJs/missing", collect));
        assertTrue(loaded.isEmpty());
        // The loads above finished before their calls returned, so nothing is in progress and
        // stopping gives false.
        assertFalse(loader.StopLoaderFile("metaJs/applet_loader_entrance"));
    }

    @Test
    public void engineLogsReachTheDelegateByLevelAndTheListenersOnlyWhileSwitchedOn() {
        PxEmbeddedMgr.StartUp(activity, 60);
        final List<String> out = new ArrayList<>();
        PxLog.SetLogDelegate(new PxLogDelegate() {
            @Override
            public void Log(String strMsg) {
                out.add("log " + strMsg);
            }

            @Override
            public void Warn(String strMsg) {
                out.add("warn " + strMsg);
            }

            @Override
            public void Error(String strMsg) {
                out.add("error " + strMsg);
            }
        });
        PxLog.AddLogListener((view, level, msg) -> out.add(view + " " + level + " " + msg));
        PxEbdNativeListener engine = PxEbdNative.sListener;

        // With the log switch off, engine logs reach neither the delegate nor the listeners.
        engine.OnPixPluginLog(1, 2, "off");
        assertTrue(out.isEmpty());

        PxLog.SetLogSwitch(true);
        // Levels 0, 1 and 2 go to Log, Warn and Error, level 3 goes to Log as well, and level 4
        // reaches only the listeners; each time the delegate is called before the listeners.
        for (int level = 0; level < 5; level++) {
            engine.OnPixPluginLog(1, level, "m" + level);
        }
        assertEquals(List.of("log m0", "1 0 m0", "warn m1", "1 1 m1", "error m2", "1 2 m2",
                "log m3", "1 3 m3", "1 4 m4"), out);
    }

    @Test
    public void fontsAndConfigAreRecordedOnTheMainThreadOnly() throws Exception {
        // Before start-up the version is empty; after start-up it is the native side's version.
        assertEquals("", PxEmbeddedMgr.Version());
        PxEmbeddedMgr.StartUp(activity, 60);
        assertEquals(PxEbdNative.nativeVersion(), PxEmbeddedMgr.Version());

        // On the main thread each call reaches the native side: the font and its path, the default
        // font in slot 0, and the config, which LoadAppletConfig also returns.
        assertEquals(0, PxEmbeddedMgr.AddFontByPath(0, "Title", "/fonts/title.ttf", false));
        assertTrue(PxEmbeddedMgr.HasCustomFont("Title"));
        assertEquals("/fonts/title.ttf", PxEbdNative.sFonts.get("Title"));
        assertEquals(0, PxEmbeddedMgr.SetDefaultFont("Title"));
        assertEquals("/fonts/title.ttf", PxEmbeddedMgr.GetDefaultFontPath());
        assertEquals("Title", PxEbdNative.sDefaultFonts.get(0));
        assertEquals("{}", PxEmbeddedMgr.LoadAppletConfig("applet", "{}"));
        assertEquals("{}", PxEbdNative.sConfig.get("applet"));

        // An array lets the lambda store its results, since a local it captures must be
        // effectively final.
        final Object[] results = new Object[3];
        // The same three calls from another thread return -2, -2 and null, and record nothing.
        Thread worker = new Thread(() -> {
            results[0] = PxEmbeddedMgr.AddFontByPath(0, "Body", "/fonts/body.ttf", false);
            results[1] = PxEmbeddedMgr.SetDefaultFont("Body");
            results[2] = PxEmbeddedMgr.LoadAppletConfig("other", "{}");
        });
        worker.start();
        // join also makes the worker's writes to results visible to this thread.
        worker.join();
        assertEquals(-2, results[0]);
        assertEquals(-2, results[1]);
        assertNull(results[2]);
        assertFalse(PxEmbeddedMgr.HasCustomFont("Body"));
        assertFalse(PxEbdNative.sConfig.containsKey("other"));
    }

    @Test
    public void engineMessagesReachTheCallbackOnTheMainThread() throws Exception {
        final List<String> got = new ArrayList<>();
        PxEmbeddedMgr.SetOnEngineMessageDelegate(new PxEmbeddedMgr.EngineCallBack() {
            // Tags each callback with the thread it ran on, so the test can check delivery on the
            // main looper.
            private String thread() {
                return Looper.myLooper() == Looper.getMainLooper() ? " main" : " other";
            }

            @Override
            public void onMessage(int nViewId, String message) {
                got.add("message " + nViewId + " " + message + thread());
            }

            @Override
            public void onLoadComplete(int nViewId, String url, int code) {
                got.add("load " + nViewId + " " + url + " " + code + thread());
            }

            @Override
            public void onClose(int nViewId) {
                got.add("close " + nViewId + thread());
            }
        });

        // Messages sent from another thread are posted to the main looper, so none arrive until
        // that looper runs.
        Thread engine = new Thread(() -> {
            PxEmbeddedMgr.OnEngineMessage(4, 0, 0, "hi");
            PxEmbeddedMgr.OnEngineMessage(4, 1, 200, "asset://page");
            PxEmbeddedMgr.OnEngineMessage(4, 2, 0, null);
            // Type 0 goes to onMessage, type 1 to onLoadComplete with the code and the text as
            // url, type 2 to onClose; type 3 reaches no callback and is dropped.
            PxEmbeddedMgr.OnEngineMessage(4, 3, 0, "dropped");
        });
        engine.start();
        engine.join();
        assertTrue(got.isEmpty());
        idle(0);
        assertEquals(List.of("message 4 hi main", "load 4 asset://page 200 main", "close 4 main"), got);

        got.clear();
        // A message sent from the main thread is delivered at once, without running the looper.
        PxEmbeddedMgr.OnEngineMessage(5, 0, 0, "now");
        assertEquals(List.of("message 5 now main"), got);

        PxEmbeddedMgr.SetOnEngineMessageDelegate(null);
        // With no delegate set, the message is dropped and got keeps only its earlier entry.
        PxEmbeddedMgr.OnEngineMessage(5, 0, 0, "nobody");
        idle(0);
        assertEquals(1, got.size());
    }

    @Test
    public void hotUpdateAnswersThroughTheMetaVmAcrossRestarts() {
        // Before start-up HotUpdate returns null.
        assertNull(PxEmbeddedMgr.HotUpdate("ready", 100));

        PxEmbeddedMgr.StartUp(activity, 60);
        // Once started, getMetaVM(null) returns a VM, and HotUpdate with ready and 1000 returns
        // ok.
        assertNotNull(PxEmbeddedMgr.getMetaVM(null));
        assertEquals("ok", PxEmbeddedMgr.HotUpdate("ready", 1000));

        // The meta VM that a shut-down destroyed is made anew on the next start.
        PxEmbeddedMgr.ShutDown();
        PxEmbeddedMgr.StartUp(activity, 60);
        // The second start-up must bring back a working meta VM for HotUpdate.
        assertEquals("ok", PxEmbeddedMgr.HotUpdate("ready", 1000));
    }
}
