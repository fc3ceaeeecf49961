package com.helpshift.util;

import android.content.Context;

/**
 * The context held by ContextHolder, under the name some callers use.
 */
public final class ContextProvider {
    public static Context getContext() {
        return ContextHolder.getContext();
    }
}
