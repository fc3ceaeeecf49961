package com.tencent.special.httpdns.core.resolver.common;

/**
 * One IPv4 and one IPv6 address of a domain; "0" stands for none.
 */
public class DnsResultBase
{
    private final String ipv4;
    private final String ipv6;

    protected DnsResultBase(String ipv4, String ipv6)
    {
        this.ipv4 = null == ipv4 ? "0" : ipv4;
        this.ipv6 = null == ipv6 ? "0" : ipv6;
    }

    public String getIpv4()
    {
        return ipv4;
    }

    public String getIpv6()
    {
        return ipv6;
    }
}
