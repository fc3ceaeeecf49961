package com.tencent.special.httpdns.core.resolver.common;

/**
 * The answer of a query: one IPv4 and one IPv6 address, "0" for none.
 */
public final class DnsAnswer
{
    private final String ipv4;
    private final String ipv6;

    DnsAnswer(String ipv4, String ipv6)
    {
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
    }

    public String[] getIps()
    {
        return new String[]{ipv4, ipv6};
    }

    @Override
    public String toString()
    {
        return ipv4 + ";" + ipv6;
    }
}
