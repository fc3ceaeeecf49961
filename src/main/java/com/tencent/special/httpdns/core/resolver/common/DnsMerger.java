package com.tencent.special.httpdns.core.resolver.common;

import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;
import com.tencent.special.httpdns.core.resolver.local.LocalDnsResult;

/**
 * Joins the system resolver's and the HTTP DNS answers: for each address family the HTTP DNS
 * address wins, and the system resolver's fills a family that it lacks.
 */
public final class DnsMerger
{
    public static DnsAnswer merge(LocalDnsResult local, HttpDnsResult http)
    {
        // A failed or empty HTTP lookup leaves the system answer alone.
        if (!HttpDnsResult.isValid(http))
        {
            return new DnsAnswer(local.getIpv4(), local.getIpv6());
        }

        return mergeCached(local, http);
    }

    /**
     * For an HTTP result from the cache, which holds valid results only.
     */
    public static DnsAnswer mergeCached(LocalDnsResult local, HttpDnsResult http)
    {
        String ipv4 = "0".equals(http.getIpv4()) ? local.getIpv4() : http.getIpv4();
        String ipv6 = "0".equals(http.getIpv6()) ? local.getIpv6() : http.getIpv6();
        return new DnsAnswer(ipv4, ipv6);
    }
}
