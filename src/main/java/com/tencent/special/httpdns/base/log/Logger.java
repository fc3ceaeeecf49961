package com.tencent.special.httpdns.base.log;

import android.util.Log;

/**
 * The HTTP DNS log. Messages reach android.util.Log only while logging is enabled.
 */
public final class Logger
{
    private static final String TAG = "HttpDns";
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable)
    {
        enabled = enable;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void log(String msg)
    {
        if (enabled)
        {
            Log.d(TAG, msg);
        }
    }
}
