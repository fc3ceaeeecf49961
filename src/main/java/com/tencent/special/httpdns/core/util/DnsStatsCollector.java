/*
 * Builds a fresh three-entry map for each query's statistics. It holds the configured app id, the
 * type name of the active network from ConnectivityManager, and NetworkStack's stack code as a
 * decimal string.
 */
package com.tencent.special.httpdns.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.special.httpdns.base.NetworkStack;
import com.tencent.special.httpdns.core.config.DnsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The values that every query's statistics carry: the app id, the network type and its IP stack.
 */
public final class DnsStatsCollector
{
    private final Context context;

    public DnsStatsCollector(Context context)
    {
        this.context = context;
    }

    public Map<String, String> collect()
    {
        Map<String, String> stats = new HashMap<>(3);
        stats.put("appId", DnsConfig.getAppId());
        stats.put("netType", getNetworkType());
        // The stack type is detected once and cached, so this shows the stack found at the first
        // detection unless NetworkStack.refresh runs again.
        stats.put("netStack", String.valueOf(NetworkStack.getStackType()));
        return stats;
    }

    private String getNetworkType()
    {
        ConnectivityManager manager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        // With no connectivity service or no active network, the type is "none".
        return null == info ? "none" : info.getTypeName();
    }
}
