/*
 * Resolves one domain by combining a local DNS lookup with an HTTP DNS lookup, and keeps the
 * outcome for statistics. On a DnsCache hit, run reuses the cached HTTP result, queries local DNS
 * only on a dual-stack network, and merges the two. On a miss, it starts both lookups in parallel
 * on the thread pool and waits on a two-count latch for up to the configured timeout. If they were
 * not both done, it cancels both resolvers, then merges whatever arrived. getIps and getStats read
 * the state that run leaves behind.
 */
package com.tencent.special.httpdns.core;

import android.text.TextUtils;

import com.tencent.special.httpdns.base.NetworkStack;
import com.tencent.special.httpdns.base.thread.ThreadPool;
import com.tencent.special.httpdns.base.log.Logger;
import com.tencent.special.httpdns.core.config.DnsConfig;
import com.tencent.special.httpdns.core.resolver.http.HttpDnsResolver;
import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;
import com.tencent.special.httpdns.core.resolver.local.LocalDnsResolver;
import com.tencent.special.httpdns.core.resolver.local.LocalDnsResult;
import com.tencent.special.httpdns.core.resolver.common.DnsAnswer;
import com.tencent.special.httpdns.core.resolver.common.DnsMerger;
import com.tencent.special.httpdns.core.util.TimedResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DnsQueryTask implements Runnable
{
    private TimedResolver<LocalDnsResult> localResolver;
    private TimedResolver<HttpDnsResult> httpResolver;

    private DnsLookupTask<LocalDnsResult> localLookup;
    private DnsLookupTask<HttpDnsResult> httpLookup;

    /**
     * The value "0" marks no domain; run returns at once for it and resolved stays false.
     */
    private String domain = "0";
    private DnsAnswer answer;
    /**
     * Both results start as empty values, so a lookup that yields nothing still leaves a non-null
     * result to merge.
     */
    private LocalDnsResult localResult = LocalDnsResult.empty();
    private HttpDnsResult httpResult = HttpDnsResult.empty();
    private boolean resolved = false;
    private boolean fromCache = false;

    public DnsQueryTask(String domain)
    {
        if(!TextUtils.isEmpty(domain))
        {
            this.domain = domain;
        }

        // If either resolver constructor throws IllegalArgumentException, the exception is
        // swallowed and that field stays null.
        try
        {
            localResolver = new TimedResolver<>(new LocalDnsResolver());
            httpResolver = new TimedResolver<>(new HttpDnsResolver());
        }
        catch(IllegalArgumentException e) {}
    }

    private String getLocalIps()
    {
        // Returns an empty string when both families are "0", and otherwise "v4,v6", for example
        // "a,0" when only IPv4 resolved.
        if("0".equals(localResult.getIpv4()) && "0".equals(localResult.getIpv6()))
        {
            return "";
        }
        else
        {
            return localResult.getIpv4() + "," + localResult.getIpv6();
        }
    }

    private String getHttpIp()
    {
        return httpResult.getIpString();
    }

    public Map<String, String> getStats()
    {
        Map<String, String> stats = new HashMap<>(9);

        // Before a completed run, an empty map is returned.
        if(!resolved)
        {
            return stats;
        }

        stats.put("domain", domain);
        stats.put("dns", answer.toString());
        stats.put("isCache", String.valueOf(fromCache));
        stats.put("ldns_ip", getLocalIps());
        stats.put("ldns_time", String.valueOf(localResolver.getElapsedMillis()));
        stats.put("hdns_ip", getHttpIp());
        stats.put("ttl", String.valueOf(httpResult.getTtl()));
        stats.put("clientIP", httpResult.getClientIp());
        stats.put("hdns_time", String.valueOf(httpResolver.getElapsedMillis()));

        return stats;
    }

    public String[] getIps()
    {
        if(!resolved)
        {
            return new String[]{"0","0"};
        }

        return answer.getIps();
    }

    @Override
    public void run()
    {
        if("0".equals(domain))
        {
            return;
        }

        // A cache hit skips the HTTP lookup entirely; DnsCache.put stores only results that pass
        // isValid.
        httpResult = DnsCache.get(domain);
        if(httpResult != null)
        {
            Logger.log("HttpDns cache hit.");

            // 3 is the dual stack network type
            if(3 == NetworkStack.getStackType())
            {
                Logger.log("Cur network stack is dual stack");
                // On other stack types, localResult keeps its empty value.
                localResult = localResolver.resolve(domain);
            }

            answer = DnsMerger.mergeCached(localResult,httpResult);

            resolved = true;
            fromCache = true;

            return;
        }

        // Replaces the null from a cache miss so that later reads of httpResult stay non-null.
        httpResult = HttpDnsResult.empty();
        // Each DnsLookupTask counts down once, so reaching zero means both lookups returned.
        CountDownLatch latch = new CountDownLatch(2);
        localLookup = new DnsLookupTask<>(latch, localResolver, domain);
        httpLookup = new DnsLookupTask<>(latch, httpResolver, domain);
        ThreadPool.executor.execute(localLookup);
        ThreadPool.executor.execute(httpLookup);

        boolean interrupt;
        try
        {
            // await returns false when the timeout elapses first, and an interrupt of the waiting
            // thread is handled the same way.
            interrupt = !latch.await(DnsConfig.getTimeout(), TimeUnit.MILLISECONDS);
        }
        catch(InterruptedException e1)
        {
            interrupt = true;
        }

        if(interrupt)
        {
            Logger.log("LocalDns interrupt.");
            localResolver.cancel();
            Logger.log("HttpDns interrupt.");
            httpResolver.cancel();

            localResolver.setTimeout(DnsConfig.getTimeout());
            httpResolver.setTimeout(DnsConfig.getTimeout());
        }

        // A lookup still running after a timeout has a null result here, so the empty default is
        // kept for it.
        if(localLookup.getResult() != null)
        {
            localResult = localLookup.getResult();
        }

        if(httpLookup.getResult() != null)
        {
            httpResult = httpLookup.getResult();
        }

        answer = DnsMerger.merge(localResult,httpResult);

        resolved = true;
        fromCache = false;
    }
}
