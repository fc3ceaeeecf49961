/*
 * Resolves a domain through InetAddress.getAllByName and keeps the first IPv4 and the first IPv6
 * address, in the order the system returns them. A family with no address stays "0", and an
 * unknown host gives "0" for both. Every result also goes to the callback set through
 * resolveAsync, on the resolving thread.
 */
package com.tencent.special.httpdns.core.resolver.local;

import com.tencent.special.httpdns.base.log.Logger;
import com.tencent.special.httpdns.core.resolver.AsyncResolver;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Asks the system resolver; the first IPv4 and the first IPv6 address make the result.
 */
public final class LocalDnsResolver implements AsyncResolver<LocalDnsResult>
{
    private volatile ResultCallback<LocalDnsResult> callback;

    @Override
    public LocalDnsResult resolve(String domain)
    {
        String ipv4 = "0";
        String ipv6 = "0";
        try
        {
            for (InetAddress address : InetAddress.getAllByName(domain))
            {
                // The "0" checks keep only the first address of each family; later ones are
                // skipped.
                if ("0".equals(ipv4) && address instanceof Inet4Address)
                {
                    ipv4 = address.getHostAddress();
                }
                else if ("0".equals(ipv6) && address instanceof Inet6Address)
                {
                    ipv6 = address.getHostAddress();
                }
            }
        }
        catch (UnknownHostException e)
        {
            Logger.log("LocalDns no answer: " + domain);
        }

        LocalDnsResult result = new LocalDnsResult(ipv4, ipv6);
        // Read once, so a concurrent resolveAsync cannot change the callback between the check and
        // the call.
        ResultCallback<LocalDnsResult> cb = callback;
        if (null != cb)
        {
            cb.onResult(result);
        }

        return result;
    }

    @Override
    public void resolveAsync(ResultCallback<LocalDnsResult> callback)
    {
        this.callback = callback;
    }
}
