/*
 * Keeps resolved HTTP DNS results per domain in a concurrent map and removes each entry after a
 * delay derived from its TTL. Every successful put schedules an expiry task on the shared delayed
 * executor and records that task in a pending list. clear wipes the map at once and later cancels
 * every recorded expiry through the same executor.
 */
package com.tencent.special.httpdns.core;

import android.text.TextUtils;

import com.tencent.special.httpdns.base.thread.DelayedExecutor;
import com.tencent.special.httpdns.base.thread.ThreadPool;
import com.tencent.special.httpdns.base.log.Logger;
import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DnsCache
{
    private final static Map<String, HttpDnsResult> cache
            = new ConcurrentHashMap<>();
    /**
     * Holds expiry tasks that have not fired yet; additions and draining are done inside runnables
     * given to the delayed executor, and each task removes itself when it runs.
     */
    private final static List<Runnable> pendingTasks = new ArrayList<>();

    public static boolean put(String domain, HttpDnsResult result)
    {
        // An empty domain or a result failing isValid is rejected, and nothing is scheduled.
        if(!TextUtils.isEmpty(domain)
                && HttpDnsResult.isValid(result))
        {
            cache.put(domain, result);
            final CacheExpiryTask task = new CacheExpiryTask(domain);

            DelayedExecutor executor = ThreadPool.
                    delayedExecutor;
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        getPendingTasks().add(task);
                    }
                    catch(Throwable e) {}
                }
            });
            // For example, a TTL of 600 seconds schedules removal after 450000 ms.
            executor.schedule(task, computeTtlMillis(result.getTtl()));

            return true;
        }

        return false;
    }

    public static List getPendingTasks()
    {
        return pendingTasks;
    }

    public static Map getCache()
    {
        return cache;
    }

    public static HttpDnsResult get(String domain)
    {
        return cache.get(domain);
    }

    public static void clear()
    {
        Logger.log("Cache clean.");

        // The map is emptied immediately, while cancelling the scheduled expiries happens later on
        // the executor.
        cache.clear();

        ThreadPool.delayedExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    List tasks = getPendingTasks();
                    for(Object task : tasks)
                    {
                        ThreadPool.delayedExecutor.remove((Runnable) task);
                    }
                    tasks.clear();
                }
                catch(Throwable e) {}
            }
        });
    }

    // Entries expire after three quarters of the TTL, given in seconds
    private static long computeTtlMillis(long ttl)
    {
        // The double product is truncated toward zero, so a TTL of 1 second gives 750 ms.
        return (long) ((ttl * 0.75) * 1000);
    }

    public static class CacheExpiryTask implements Runnable
    {
        private final String host;

        public CacheExpiryTask(String host)
        {
            this.host = host;
        }

        @Override
        public void run()
        {
            try
            {
                if(!TextUtils.isEmpty(host))
                {
                    Logger.log("Remove cache expired:" + host);
                    // Removal is by key, so it drops whatever result is currently stored under
                    // this host.
                    DnsCache.getCache().remove(host);
                }

                // Takes itself off the pending list so that clear does not try to cancel a task
                // that has already run.
                DnsCache.getPendingTasks().remove(this);
            }
            catch(Throwable e) {}
        }
    }
}
