/*
 * Holds a broadcast receiver that, once the resolver core is initialized, refreshes the detected
 * network stack and empties the DNS cache whenever it is notified.
 */
package com.tencent.special.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.special.httpdns.base.NetworkStack;
import com.tencent.special.httpdns.base.log.Logger;
import com.tencent.special.httpdns.core.DnsCache;
import com.tencent.special.httpdns.core.HttpDns;

public class Cache
{
    public static class ConnectReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.log("Network change.");

            // Until HttpDns.init has completed at least once, the broadcast is ignored.
            if (!HttpDns.isInitialized())
            {
                return;
            }

            NetworkStack.refresh();
            DnsCache.clear();
        }
    }
}
