package com.helpshift.util;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public final class ContextHolder {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
