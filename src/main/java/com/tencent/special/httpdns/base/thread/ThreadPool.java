package com.tencent.special.httpdns.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The threads of the HTTP DNS lookups: a pool for the parallel lookups and the one thread that
 * runs the cache's delayed tasks.
 */
public final class ThreadPool
{
    static final ThreadFactory DAEMON_FACTORY = new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "HttpDns");
            thread.setDaemon(true);
            return thread;
        }
    };

    public static final ExecutorService executor = Executors.newCachedThreadPool(DAEMON_FACTORY);

    public static final DelayedExecutor delayedExecutor = new DelayedExecutor();
}
