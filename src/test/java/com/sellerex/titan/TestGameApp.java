package com.sellerex.titan;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** GameApp started the way its subclass GameAppTencent starts it, with TimeAlarm as receiver. */
public class TestGameApp extends GameApp {
    public TestGameApp() {
        super(TimeAlarm.class, null);
    }

    static TestGameApp start() {
        return Robolectric.buildActivity(TestGameApp.class).setup().get();
    }

    /** Waits until the engine thread has run everything posted to it so far. */
    static void drainEngine() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        GameApp.getInstance().runOnView(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** The calls the engine stand-in logged. */
    static List<String> engineCalls() {
        return ShadowLog.getLogsForTag("TitanEngine").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
