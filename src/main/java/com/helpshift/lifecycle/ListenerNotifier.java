/*
 * Delivers one foreground or background event to every listener in the tracker's deque, head to
 * tail, on the tracker's executor thread; an event code other than 1 or 2 calls no listener.
 */
package com.helpshift.lifecycle;

import java.util.Iterator;

final class ListenerNotifier implements Runnable {
    final int event;
    final ForegroundTracker tracker;

    ListenerNotifier(ForegroundTracker foregroundTracker, int event) {
        this.tracker = foregroundTracker;
        this.event = event;
    }

    @Override
    public final void run() {
        // Iterates the live deque, so a listener added meanwhile may or may not be reached.
        Iterator<ForegroundListener> it = this.tracker.listeners.iterator();
        while (it.hasNext()) {
            ForegroundListener foregroundListener = it.next();
            // 1: app came to the foreground, 2: app went to the background
            switch (this.event) {
                case 1:
                    foregroundListener.onAppForeground();
                    break;
                case 2:
                    foregroundListener.onAppBackground();
                    break;
                default:
                    break;
            }
        }
    }
}
