/*
 * Asks an HTTP DNS service over plain HTTP for one domain, reading the server, app id, optional
 * account id and timeout from DnsConfig on each call. The reply body is read whole and trimmed,
 * then split into its first IPv4 and first IPv6 address, the TTL and the client address. An unset
 * server, a non-200 status or any I/O or runtime failure yields the empty result. Whatever result
 * comes out is also passed to the callback set through resolveAsync, on the thread that ran
 * resolve.
 */
package com.tencent.special.httpdns.core.resolver.http;

import android.text.TextUtils;

import com.tencent.special.httpdns.base.log.Logger;
import com.tencent.special.httpdns.core.config.DnsConfig;
import com.tencent.special.httpdns.core.resolver.AsyncResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the HTTP DNS service at DnsConfig.getServer():
 * GET http://SERVER/d?dn=DOMAIN&id=APPID[&account=ACCOUNTID]. A 200 reply's body is
 * "IP;IP;...,TTL,CLIENTIP" (TTL in seconds); an empty body is no answer.
 */
public final class HttpDnsResolver implements AsyncResolver<HttpDnsResult>
{
    /**
     * Volatile, so a callback set on one thread is seen by resolves running on pool threads.
     */
    private volatile ResultCallback<HttpDnsResult> callback;

    @Override
    public HttpDnsResult resolve(String domain)
    {
        HttpDnsResult result = HttpDnsResult.empty();
        String server = DnsConfig.getServer();
        if (!TextUtils.isEmpty(server))
        {
            HttpURLConnection conn = null;
            try
            {
                String query = "dn=" + URLEncoder.encode(domain, "UTF-8")
                        + "&id=" + URLEncoder.encode(DnsConfig.getAppId(), "UTF-8");
                if (!TextUtils.isEmpty(DnsConfig.getAccountId()))
                {
                    query += "&account=" + URLEncoder.encode(DnsConfig.getAccountId(), "UTF-8");
                }

                conn = (HttpURLConnection) new URL("http://" + server + "/d?" + query).openConnection();
                // The timeout applies to connecting and to each blocking read separately, so one
                // request can take longer than the timeout in total.
                conn.setConnectTimeout(DnsConfig.getTimeout());
                conn.setReadTimeout(DnsConfig.getTimeout());
                if (HttpURLConnection.HTTP_OK == conn.getResponseCode())
                {
                    result = parse(read(conn.getInputStream()));
                }
            }
            catch (IOException | RuntimeException e)
            {
                Logger.log("HttpDns request failed: " + e);
            }
            finally
            {
                if (null != conn)
                {
                    conn.disconnect();
                }
            }
        }

        // Read once into a local, so a concurrent resolveAsync cannot swap the callback between
        // the null check and the call.
        ResultCallback<HttpDnsResult> cb = callback;
        if (null != cb)
        {
            cb.onResult(result);
        }

        return result;
    }

    @Override
    public void resolveAsync(ResultCallback<HttpDnsResult> callback)
    {
        this.callback = callback;
    }

    private static String read(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Stops when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        }
        finally
        {
            in.close();
        }
    }

    private static HttpDnsResult parse(String body)
    {
        String[] fields = body.split(",");
        // A body without a comma, such as an empty one, has a single field and gives the empty
        // result. So does a body whose address list is blank.
        if (fields.length < 2 || TextUtils.isEmpty(fields[0]))
        {
            return HttpDnsResult.empty();
        }

        String ipv4 = "0";
        String ipv6 = "0";
        for (String ip : fields[0].split(";"))
        {
            // Only IPv6 addresses hold a colon.
            if (ip.contains(":"))
            {
                ipv6 = "0".equals(ipv6) ? ip : ipv6;
            }
            else if (!ip.isEmpty())
            {
                ipv4 = "0".equals(ipv4) ? ip : ipv4;
            }
        }

        // A non-numeric TTL throws NumberFormatException, a RuntimeException caught in resolve, so
        // it also ends as the empty result. The whole address field is kept as the ip string.
        return new HttpDnsResult(ipv4, ipv6, fields[0], Long.parseLong(fields[1].trim()),
                fields.length > 2 ? fields[2].trim() : "");
    }
}
