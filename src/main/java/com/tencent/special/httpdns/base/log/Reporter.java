package com.tencent.special.httpdns.base.log;

import java.util.Map;

/**
 * Statistics of a query. They go to the log when logging is on; nothing is sent anywhere.
 */
public final class Reporter
{
    public static void report(String event, boolean success, long elapse, long size,
                              Map<String, String> params, boolean realTime)
    {
        if (!Logger.isEnabled())
        {
            return;
        }

        Logger.log("Report " + event + ": success=" + success + ", elapse=" + elapse
                + ", size=" + size + ", realTime=" + realTime + ", " + params);
    }
}
