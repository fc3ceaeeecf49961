package com.tencent.special.httpdns.base.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks at once or after a delay, all on one thread and in order, so the tasks may share
 * unsynchronized state. A scheduled task can be removed until it starts.
 */
public final class DelayedExecutor
{
    private final ScheduledExecutorService service
            = Executors.newSingleThreadScheduledExecutor(ThreadPool.DAEMON_FACTORY);
    private final Map<Runnable, Future<?>> scheduled = new ConcurrentHashMap<>();

    public void execute(Runnable task)
    {
        service.execute(task);
    }

    public void schedule(final Runnable task, long delayMillis)
    {
        scheduled.put(task, service.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                scheduled.remove(task);
                task.run();
            }
        }, delayMillis, TimeUnit.MILLISECONDS));
    }

    public void remove(Runnable task)
    {
        Future<?> future = scheduled.remove(task);
        if (null != future)
        {
            future.cancel(false);
        }
    }
}
