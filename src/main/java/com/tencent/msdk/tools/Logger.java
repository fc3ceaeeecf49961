package com.tencent.msdk.tools;

import android.util.Log;

/**
 * MSDK's log: debug, warning and error lines under one tag.
 */
public class Logger {
    public static final String TAG = "MSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
