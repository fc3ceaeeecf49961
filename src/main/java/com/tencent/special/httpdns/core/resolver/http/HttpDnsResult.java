package com.tencent.special.httpdns.core.resolver.http;

import com.tencent.special.httpdns.core.resolver.common.DnsResultBase;

/**
 * The HTTP DNS service's answer: the addresses it gave, their TTL in seconds and the client
 * address that the service saw.
 */
public final class HttpDnsResult extends DnsResultBase
{
    private final String ipString;
    private final long ttl;
    private final String clientIp;

    HttpDnsResult(String ipv4, String ipv6, String ipString, long ttl, String clientIp)
    {
        super(ipv4, ipv6);
        this.ipString = ipString;
        this.ttl = ttl;
        this.clientIp = clientIp;
    }

    public static HttpDnsResult empty()
    {
        return new HttpDnsResult("0", "0", "", 0, "");
    }

    /**
     * Valid: at least one address and a TTL above zero.
     */
    public static boolean isValid(HttpDnsResult result)
    {
        return null != result && result.ttl > 0
                && !("0".equals(result.getIpv4()) && "0".equals(result.getIpv6()));
    }

    public String getIpString()
    {
        return ipString;
    }

    public long getTtl()
    {
        return ttl;
    }

    public String getClientIp()
    {
        return clientIp;
    }
}
