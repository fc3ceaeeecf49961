/*
 * Tests GameApp through TestGameApp.start(), which sets up the activity. Work handed to runOnView
 * runs on a separate engine thread only when TestGameApp.drainEngine() is called. Afterwards
 * TestGameApp.engineCalls() lists what the game received, always starting with the "startGame()"
 * made at launch. The tests cover engine start, delayed full-screen flags, stored key values,
 * activity-result listeners, alarm-driven notifications and how purchase results reach the game.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Test
    public void startsTheEngineOnceOnItsOwnThreadUnderTheStageView() throws Exception {
        TestGameApp app = TestGameApp.start();
        assertSame(app, GameApp.getInstance());
        assertSame(app.findViewById(R.id.stage), app.getView());

        // Start already ran the game, so this second request must not add another "startGame()".
        app.startGameIfReady();
        Thread[] engine = new Thread[1];
        // An array slot holds the thread because a lambda cannot assign a local variable.
        app.runOnView(() -> engine[0] = Thread.currentThread());
        // runOnView only queues the task; engine[0] stays null until the engine queue is drained.
        TestGameApp.drainEngine();
        assertNotSame(Looper.getMainLooper().getThread(), engine[0]);
        assertEquals(Arrays.asList("startGame()"), TestGameApp.engineCalls());
    }

    @Test
    public void fullScreenFlagsAreAppliedAgainAfterTheDelay() {
        TestGameApp app = TestGameApp.start();
        View decor = app.getWindow().getDecorView();
        // Clearing the flags first proves the delayed call is what sets them back.
        decor.setSystemUiVisibility(0);
        app.setSystemUiVisibilityDelayed(300);
        // Advances the main looper by exactly the delay, so the posted reapply runs at 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void keepsKeyValuesAndLooksUpStringsByName() {
        TestGameApp app = TestGameApp.start();
        // A key that was never stored reads as "".
        assertEquals("", app.getKeyValue("pending_purchase_r1"));
        app.storeKeyValue("pending_purchase_r1", "gems_10");
        // A freshly started instance reads the value, so the value outlives the object that wrote
        // it.
        assertEquals("gems_10", TestGameApp.start().getKeyValue("pending_purchase_r1"));

        assertEquals("Titan", app.getStringResourceByName("app_name"));
        // An unknown name gives "" instead of throwing.
        assertEquals("", app.getStringResourceByName("no_such_string"));
    }

    @Test
    public void everyResultListenerIsCalledAndOneMayRemoveItself() {
        TestGameApp app = TestGameApp.start();
        List<String> calls = new ArrayList<>();
        app.addActivityResultListener(new GameApp.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("once " + requestCode);
                // Removal happens during dispatch, so dispatch must tolerate the list changing
                // while it runs.
                app.removeActivityResultListener(this);
            }
        });
        app.addActivityResultListener((requestCode, resultCode, data) -> calls.add("always " + resultCode));

        app.onActivityResult(7, 1, null);
        app.onActivityResult(8, 2, null);
        // Result 7 reaches both listeners ("once 7", "always 1"). Result 8 reaches only the one
        // left ("always 2").
        assertEquals(Arrays.asList("once 7", "always 1", "always 2"), calls);
    }

    @Test
    public void aScheduledNotificationIsPostedByTheAlarmReceiver() {
        TestGameApp app = TestGameApp.start();
        // 5 is the notification id read back below, and 60 is a delay in seconds, hence the 59 000
        // ms bound.
        app.scheduleLocalNotification(5, "Energy", "Your energy is full", 60);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The one-second margin allows for time passing between scheduling and this check.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 59_000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TimeAlarm.class.getName(), fired.getComponent().getClassName());

        // Robolectric does not fire alarms, so the receiver is called by hand with the saved
        // intent.
        new TimeAlarm().onReceive(app, fired);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(5);
        assertEquals("Energy", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void updateBeforeFrameHandsResultsToTheGameAndKeepsPurchasesUntilConsumed() throws Exception {
        TestGameApp app = TestGameApp.start();
        PurchaseManager pm = app.getPurchaseManager();
        // Without purchase support, buyProduct below is reported as purchaseFailed with code 3.
        assertFalse(pm.supportsPurchase());

        PurchaseManager.buyProduct("gems_10");
        PurchaseManager.PurchaseInfo bought = new PurchaseManager.PurchaseInfo();
        bought.productID = "gems_50";
        bought.transactionId = "t1";
        pm.purchases.add(bought);
        pm.cancelledPurchases.add("gems_99");

        // Two updates still report each result once, so the first call drains the queued results.
        app.runOnView(pm::updateBeforeFrame);
        app.runOnView(pm::updateBeforeFrame);
        TestGameApp.drainEngine();
        // Successes come first, then failures, then cancellations. Empty trailing fields print as
        // ", , ".
        assertEquals(Arrays.asList("startGame()", "purchaseSucceeded(gems_50, t1, , )",
                "purchaseFailed(gems_10, 3)", "purchaseCancelled(gems_99)"), TestGameApp.engineCalls());
        // A success stays in consumablePurchases until the game removes it by index.
        assertEquals(Arrays.asList(bought), pm.consumablePurchases);
        pm.removeConsumablePurchase(0);
        assertTrue(pm.consumablePurchases.isEmpty());
    }
}
