/*
 * Tracks whether any activity of the app is started, reporting foreground when the first one
 * starts and background when every started one has stopped. It compares counts of starts and stops
 * rather than tracking individual activities. A stop caused by a configuration change sets a flag
 * that makes the next start skip both counting and notifying, so a rotation leaves the counts
 * balanced. Events reach listeners through a queue on a single background thread.
 */
package com.helpshift.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

@TargetApi(14)
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Listeners are added at the head, so the newest is notified first; the deque's iterator
     * tolerates additions made while a notification runs.
     */
    final LinkedBlockingDeque<ForegroundListener> listeners = new LinkedBlockingDeque<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Static, so shared by all instances, while the start and stop counts are kept per instance.
     */
    private static boolean appVisible = false;
    private static boolean changingConfigurations = false;
    private int startedCount;
    private int stoppedCount;

    private void notifyListeners(int event) {
        // Events run one after another, in order, on one thread off the calling thread.
        this.executor.execute(new ListenerNotifier(this, event));
    }

    public final void addListener(ForegroundListener foregroundListener) {
        this.listeners.addFirst(foregroundListener);
    }

    public static boolean isAppVisible() {
        return appVisible;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (!changingConfigurations) {
            if (!appVisible) {
                notifyListeners(1);
                appVisible = true;
            }
            this.startedCount++;
        }
        changingConfigurations = false;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (activity == null || !activity.isChangingConfigurations()) {
            changingConfigurations = false;
            this.stoppedCount++;
            // Example: A starts (1/0, foreground), B starts (2/0), A stops (2/1), B stops (2/2,
            // background).
            if (this.startedCount == this.stoppedCount) {
                notifyListeners(2);
                appVisible = false;
                return;
            }
            return;
        }
        changingConfigurations = true;
    }
}
