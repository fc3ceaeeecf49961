/*
 * Runs one resolver for one host on a worker thread, keeps the resolver's synchronous result for
 * the caller, and counts down a shared latch when it is done. It also registers an asynchronous
 * callback that caches any valid HTTP DNS result the resolver delivers.
 */
package com.tencent.special.httpdns.core;

import android.text.TextUtils;

import com.tencent.special.httpdns.base.log.Logger;
import com.tencent.special.httpdns.core.resolver.AsyncResolver;
import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;
import com.tencent.special.httpdns.core.resolver.common.DnsResultBase;

import java.util.concurrent.CountDownLatch;

public final class DnsLookupTask<T extends DnsResultBase> implements Runnable
{
    private CountDownLatch latch;
    private AsyncResolver<T> resolver;
    private T result;
    private String host;

    public T getResult()
    {
        return result;
    }

    public DnsLookupTask(CountDownLatch latch, AsyncResolver<T> resolver, String host)
    {
        this.latch = latch;
        this.resolver = resolver;
        this.host = host;
    }

    @Override
    public void run()
    {
        // With a null latch or resolver, or an empty host, nothing runs and the latch is never
        // counted down, so the waiter can only be released by its timeout.
        if(null != latch && null != resolver && !TextUtils.isEmpty(host))
        {
            resolver.resolveAsync(new AsyncResolver.ResultCallback<T>()
            {
                @Override
                public void onResult(T result)
                {
                    if(result == null)
                    {
                        return;
                    }

                    // Only valid HttpDns results are cached
                    if(result instanceof HttpDnsResult)
                    {
                        HttpDnsResult httpResult = (HttpDnsResult) result;
                        if(HttpDnsResult.isValid(httpResult))
                        {
                            Logger.log("Cache httpDns.");
                            DnsCache.put(host,httpResult);
                        }
                    }
                }
            });

            // The latch is counted down only after resolve returns, so a waiter released by the
            // latch sees this result; a waiter that timed out first still reads null.
            result = resolver.resolve(host);
            latch.countDown();
        }
    }
}
