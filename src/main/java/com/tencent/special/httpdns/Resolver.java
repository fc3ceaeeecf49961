/*
 * Exposes a lazily created shared instance that forwards initialization and name lookups to
 * HttpDns, and flattens each lookup's two addresses into one semicolon-joined string.
 */
package com.tencent.special.httpdns;

import android.content.Context;

import com.tencent.special.httpdns.base.log.Logger;
import com.tencent.special.httpdns.core.HttpDns;

public class Resolver
{
    private static Resolver instance;

    public static Resolver getInstance()
    {
        if (null == instance)
        {
            synchronized (Resolver.class)
            {
                if (null == instance)
                {
                    instance = new Resolver();
                }
            }
        }

        return instance;
    }

    public synchronized String getAddrByName(String domain)
    {
        Logger.log("Resolver.getAddrByName() called.");

        String[] ips = HttpDns.resolve(domain);
        // Only a two-element array is joined, so {a, b} becomes "a;b"; a null or any other length
        // yields "0;0".
        if (null != ips && 2 == ips.length)
        {
            return ips[0] + ";" + ips[1];
        }
        else
        {
            return "0;0";
        }
    }

    public void init(Context context, String appId, int timeout, boolean enableLog)
    {
        Logger.log("Resolver.init() called.");

        // The argument order differs here: HttpDns.init takes enableLog before timeout.
        HttpDns.init(context, appId, enableLog, timeout);
    }
}
