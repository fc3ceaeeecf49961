/*
 * Tests GameAppTencent's start-up. An activity that is the task root becomes ready, starts the
 * game once and, after GCloud init, forwards each lifecycle step and activity result to GCloud in
 * order. A copy that is not the task root passes its intent to WGPlatform's handleCallback and
 * finishes without starting the game again.
 */
package com.sellerex.titan.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.gcloud.GCloudAppLifecycleListener;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameAppTencentTest extends TencentTestBase {

    @Test
    public void startsTheGameOnceCreatedAndHandsLifecycleCallsOn() {
        assertTrue(app.ready);
        assertEquals(Collections.singletonList("startGame()"), game());

        GCloudAppLifecycleListener.calls.clear();
        GCloudManager.initGcloud();
        // restart() makes the activity run onRestart and then onStart, which is why both appear
        // before onResume in the expected list.
        controller.pause().stop().restart().resume();
        app.onActivityResult(7, 0, null);
        assertEquals(Arrays.asList("onCreate GameAppTencent", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onActivityResult 7"), GCloudAppLifecycleListener.calls);
    }

    @Test
    public void aSecondCopyHandsItsIntentToMsdkAndFinishes() {
        Intent wakeup = new Intent(Intent.ACTION_VIEW).putExtra("from", "qq");
        ActivityController<GameAppTencent> second = Robolectric.buildActivity(GameAppTencent.class, wakeup);
        // Marking the second copy as not the task root sends it down the hand-off path instead of
        // starting a second game.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();

        assertTrue(second.get().isFinishing());
        assertFalse(second.get().ready);
        assertTrue(log("WGPlatform").contains("handleCallback " + wakeup));
        assertEquals(Collections.singletonList("startGame()"), game());
    }
}
