/*
 * Wraps the system resolver's IPv4 and IPv6 address; empty gives "0" for both, the no-answer
 * value.
 */
package com.tencent.special.httpdns.core.resolver.local;

import com.tencent.special.httpdns.core.resolver.common.DnsResultBase;

/**
 * The system resolver's answer.
 */
public final class LocalDnsResult extends DnsResultBase
{
    LocalDnsResult(String ipv4, String ipv6)
    {
        super(ipv4, ipv6);
    }

    public static LocalDnsResult empty()
    {
        return new LocalDnsResult("0", "0");
    }
}
