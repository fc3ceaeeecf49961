package com.tencent.special.httpdns.core.config;

/**
 * Settings of the HTTP DNS queries. The address of the HTTP DNS service ("host:port") is the
 * system property httpdns.server; without it only the system resolver answers.
 */
public final class DnsConfig
{
    public static final String SERVER_PROPERTY = "httpdns.server";

    private static volatile String appId = "";
    private static volatile String accountId = "";
    private static volatile String secret = "";
    // Milliseconds a query waits for its lookups
    private static volatile int timeout = 1000;

    public static String getServer()
    {
        return System.getProperty(SERVER_PROPERTY, "");
    }

    public static String getAppId()
    {
        return appId;
    }

    public static void setAppId(String id)
    {
        appId = id;
    }

    public static String getAccountId()
    {
        return accountId;
    }

    public static void setAccountId(String id)
    {
        accountId = id;
    }

    public static void setSecret(String key)
    {
        secret = key;
    }

    public static int getTimeout()
    {
        return timeout;
    }

    public static void setTimeout(int millis)
    {
        timeout = millis;
    }
}
