package com.tencent.special.httpdns.core.resolver;

import com.tencent.special.httpdns.core.resolver.common.DnsResultBase;

/**
 * A resolver that answers on the calling thread and also hands each result to a callback, even one
 * that comes after its caller stopped waiting.
 */
public interface AsyncResolver<T extends DnsResultBase>
{
    /**
     * Resolves the domain and returns its result, or null when there is none.
     */
    T resolve(String domain);

    /**
     * Sets the callback that receives the result of each later resolve.
     */
    void resolveAsync(ResultCallback<T> callback);

    interface ResultCallback<T>
    {
        void onResult(T result);
    }
}
