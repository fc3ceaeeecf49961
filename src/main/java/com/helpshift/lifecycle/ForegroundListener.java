package com.helpshift.lifecycle;

/**
 * Told by ForegroundTracker when the app comes to the foreground or goes to the background.
 */
public interface ForegroundListener {
    void onAppForeground();

    void onAppBackground();
}
