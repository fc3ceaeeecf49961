/*
 * Checks that ForegroundTracker, registered for the application's activity lifecycle callbacks,
 * tells its listener once when the first activity comes up and once when the last one stops. It
 * must stay silent across a configuration change that recreates the activity. Events go into a
 * blocking queue and are awaited with timeouts, so a missing event fails after a wait instead of
 * hanging, and a short empty poll shows that no extra event arrived.
 */
package com.helpshift.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {

    @Test
    public void tellsForegroundAndBackgroundButNotAConfigurationChange() throws Exception {
        // A thread-safe queue, so an event added from any thread can be awaited with poll.
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        ForegroundTracker tracker = new ForegroundTracker();
        tracker.addListener(new ForegroundListener() {
            @Override
            public void onAppForeground() {
                events.add("foreground");
            }

            @Override
            public void onAppBackground() {
                events.add("background");
            }
        });
        // Registered before any activity is built, so the tracker sees the first activity's whole
        // lifecycle.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("foreground", events.poll(5, TimeUnit.SECONDS));
        assertTrue(ForegroundTracker.isAppVisible());

        // The activity is stopped and recreated by a rotation: the app stays in the foreground.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange takes the activity through stop and destroy and builds a new one;
        // the tracker must not treat that stop as going to the background.
        controller.configurationChange(landscape);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        assertTrue(ForegroundTracker.isAppVisible());

        // Stopping the only activity leaves none started, which gives exactly one background event
        // and makes isAppVisible false.
        controller.pause().stop();
        assertEquals("background", events.poll(5, TimeUnit.SECONDS));
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(ForegroundTracker.isAppVisible());
    }
}
