/*
 * Runs a wrapped resolver on the shared cached thread pool and waits at most a timeout for its
 * answer. It gives null on timeout, interruption, an exception from the lookup or cancellation.
 * The latest submitted task is kept so that cancel can release the current waiter, and the wall
 * time of each wait is recorded for getElapsedMillis. Callbacks pass straight to the wrapped
 * resolver, so a late result still reaches them.
 */
package com.tencent.special.httpdns.core.util;

import com.tencent.special.httpdns.base.thread.ThreadPool;
import com.tencent.special.httpdns.core.config.DnsConfig;
import com.tencent.special.httpdns.core.resolver.AsyncResolver;
import com.tencent.special.httpdns.core.resolver.common.DnsResultBase;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Bounds another resolver in time: resolve gives null when the other one has not answered within
 * the timeout or is cancelled. The other resolver still runs to its end and hands its result to
 * the callback.
 */
public final class TimedResolver<T extends DnsResultBase> implements AsyncResolver<T>
{
    private final AsyncResolver<T> resolver;
    private volatile int timeout;
    private volatile Future<T> pending;
    private volatile long elapsedMillis = 0;

    public TimedResolver(AsyncResolver<T> resolver)
    {
        if (null == resolver)
        {
            throw new IllegalArgumentException("resolver is null");
        }

        this.resolver = resolver;
        // The timeout is copied once here; a later change in DnsConfig takes effect only through
        // setTimeout.
        this.timeout = DnsConfig.getTimeout();
    }

    @Override
    public T resolve(final String domain)
    {
        long start = System.currentTimeMillis();
        Future<T> future = ThreadPool.executor.submit(new Callable<T>()
        {
            @Override
            public T call()
            {
                return resolver.resolve(domain);
            }
        });
        // Only the latest task is kept, so with overlapping resolves on one instance, cancel
        // reaches only the newest.
        pending = future;

        try
        {
            // cancel(false) does not interrupt the lookup thread, so a timed-out or cancelled
            // lookup still finishes in the pool and reports to the callback.
            return future.get(timeout, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException
                | CancellationException e)
        {
            return null;
        }
        finally
        {
            // Measured on every path, so with the default 1000 ms timeout a wait that times out
            // records about 1000 ms.
            elapsedMillis = System.currentTimeMillis() - start;
        }
    }

    @Override
    public void resolveAsync(ResultCallback<T> callback)
    {
        resolver.resolveAsync(callback);
    }

    /**
     * A resolve that is waiting returns null at once.
     */
    public void cancel()
    {
        Future<T> future = pending;
        if (null != future)
        {
            future.cancel(false);
        }
    }

    public void setTimeout(int millis)
    {
        timeout = millis;
    }

    public long getElapsedMillis()
    {
        return elapsedMillis;
    }
}
