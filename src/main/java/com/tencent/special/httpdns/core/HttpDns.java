/*
 * Entry point of the resolver core. init stores the application context and configuration and
 * registers one receiver for connectivity changes. resolve runs a DnsQueryTask synchronously on
 * the caller's thread, reports its timed statistics, and returns its two addresses. A native
 * library is loaded when the class is initialized.
 */
package com.tencent.special.httpdns.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.tencent.special.httpdns.base.log.Logger;
import com.tencent.special.httpdns.base.log.Reporter;
import com.tencent.special.httpdns.core.config.DnsConfig;
import com.tencent.special.httpdns.core.util.DnsStatsCollector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HttpDns
{
    /**
     * Set only at the end of init; both network receivers check it before clearing the cache.
     */
    private static volatile boolean sInitilized = false;
    private static Context appContext;
    private static NetworkChangeReceiver sReceiver;

    static
    {
        System.loadLibrary("specialhttpdns");
    }

    public static boolean isInitialized()
    {
        return sInitilized;
    }

    public static void init(Context context, String appId, String accountId,
                            String secret, boolean enableLog, int timeout)
    {
        // A null context leaves appContext unchanged, and while appContext is null, resolve
        // returns the default pair.
        if(null != context)
        {
            appContext = context.getApplicationContext();
        }

        Logger.setEnabled(enableLog);

        DnsConfig.setAppId(appId);

        // A null account id or secret keeps any previously configured value.
        if (null != accountId)
        {
            DnsConfig.setAccountId(accountId);
        }

        if (null != secret)
        {
            DnsConfig.setSecret(secret);
        }

        DnsConfig.setTimeout(timeout);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The first init call with a context registers the one NetworkChangeReceiver.
        if (null != appContext && null == sReceiver)
        {
            sReceiver = new NetworkChangeReceiver();
            appContext.registerReceiver(sReceiver, filter);
        }

        sInitilized = true;
    }

    public static void init(Context context, String appId, boolean enableLog, int timeout)
    {
        init(context, appId, null, null, enableLog, timeout);
    }

    public static String[] resolve(String domain)
    {
        // A "0" in either slot means no address; this pair is returned for a missing context, an
        // empty domain, or any Throwable.
        String[] ret = new String[]{"0", "0"};

        if(null == appContext || TextUtils.isEmpty(domain))
        {
            return ret;
        }

        try
        {
            DnsQueryTask task = new DnsQueryTask(domain);
            long startTime = System.currentTimeMillis();
            // run executes on the calling thread, so resolve blocks while it waits for the
            // lookups.
            task.run();
            long costTime = System.currentTimeMillis() - startTime;
            reportStats(costTime, task.getStats());
            ret = task.getIps();
        }
        catch (Throwable e) {}

        return ret;
    }

    private static void reportStats(long costTime, Map<String, String> stats)
    {
        if(null == appContext)
        {
            return;
        }

        if(null == stats)
        {
            stats = new HashMap<>();
        }

        // Device-level statistics from DnsStatsCollector are added to the query's own keys and
        // overwrite any with the same name.
        stats.putAll(new DnsStatsCollector(appContext).collect());

        Iterator<Map.Entry<String, String>> iter = stats.entrySet().iterator();
        while(iter.hasNext())
        {
            Map.Entry<String, String> entry = iter.next();
            Logger.log(entry.getKey() + ": " + entry.getValue());
        }

        Reporter.report("MSDKGetHostByName", true, costTime, -1L, stats, false);
    }
}
