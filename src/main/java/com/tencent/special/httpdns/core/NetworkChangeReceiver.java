/*
 * On any broadcast it receives after initialization, it refreshes the detected network stack and
 * clears the DNS cache along with its pending expiries; HttpDns registers it for connectivity
 * changes.
 */
package com.tencent.special.httpdns.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.special.httpdns.base.NetworkStack;
import com.tencent.special.httpdns.base.log.Logger;

public final class NetworkChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.log("Network change.");

        if (!HttpDns.isInitialized())
        {
            return;
        }

        NetworkStack.refresh();
        DnsCache.clear();
    }
}
