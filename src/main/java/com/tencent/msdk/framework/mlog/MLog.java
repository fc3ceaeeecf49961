package com.tencent.msdk.framework.mlog;

import android.util.Log;

/**
 * MSDK's framework log: every line goes to the platform log under one tag.
 */
public class MLog {
    private static final String TAG = "MSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
