/*
 * Detects the device's IP stack. It walks every network interface that is up and not loopback, and
 * ORs in one bit for each IPv4 or IPv6 address that is neither loopback nor link-local. The result
 * is kept in a volatile static field. getStackType runs refresh only on first use, so later
 * network changes are seen only after an explicit refresh call.
 */
package com.tencent.special.httpdns.base;

import com.tencent.special.httpdns.base.log.Logger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The IP stack of the current network, from the addresses of the interfaces that are up:
 * 0 none, 1 IPv4 only, 2 IPv6 only, 3 dual stack.
 */
public final class NetworkStack
{
    /**
     * These are bit flags, so a device with addresses of both families ends at 1 | 2 = 3, the
     * dual-stack value.
     */
    private static final int NONE = 0;
    private static final int IPV4 = 1;
    private static final int IPV6 = 2;

    // -1 until the first detection
    private static volatile int stackType = -1;

    public static int getStackType()
    {
        // Two threads may both see -1 and both scan. Each stores a complete value, so the only
        // cost is a second scan.
        if (stackType < 0)
        {
            refresh();
        }

        return stackType;
    }

    public static void refresh()
    {
        int type = NONE;
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (null != interfaces)
            {
                for (NetworkInterface ni : Collections.list(interfaces))
                {
                    if (!ni.isUp() || ni.isLoopback())
                    {
                        continue;
                    }

                    for (InetAddress address : Collections.list(ni.getInetAddresses()))
                    {
                        // Link-local addresses, such as IPv6 fe80:: ones, exist on interfaces
                        // without routed connectivity, so they do not count toward a stack.
                        if (address.isLoopbackAddress() || address.isLinkLocalAddress())
                        {
                            continue;
                        }

                        if (address instanceof Inet4Address)
                        {
                            type |= IPV4;
                        }
                        else if (address instanceof Inet6Address)
                        {
                            type |= IPV6;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // On failure the bits gathered so far are still stored below. A partial scan can
            // therefore report one family only, but it never leaves the field at -1.
            Logger.log("Network stack detection failed: " + e);
        }

        stackType = type;
        Logger.log("Network stack type: " + type);
    }
}
