/*
 * Reports the current data network type and the SIM's country code. On API 33 and later it asks
 * TelephonyManager only when the device has the telephony-data feature. Older versions read the
 * subtype of ConnectivityManager's active network. Both paths fall back to NETWORK_TYPE_UNKNOWN
 * when a service or network is absent.
 */
package com.sellerex.titan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class NetworkInfo
{
    public static TelephonyManager getTelephonyManager(Context context)
    {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public static int getNetworkType(final Context context)
    {
        int dataNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_DATA))
            {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                if (telephonyManager != null)
                {
                    dataNetworkType = telephonyManager.getDataNetworkType();
                }
            }
        }
        else
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null)
            {
                android.net.NetworkInfo net_info = connectivityManager.getActiveNetworkInfo();
                if (net_info != null)
                {
                    // For mobile networks the subtype is a TelephonyManager network-type constant,
                    // so both branches return the same kind of value.
                    dataNetworkType = net_info.getSubtype();
                }
            }
        }
        
        return dataNetworkType;
    }

    /**
     * Upper-cases with Locale.ROOT so the result does not depend on the device language; "us"
     * becomes "US". Returns an empty string when there is no telephony service or no code.
     */
    public static String getSimCountryIso(final Context context)
    {
        TelephonyManager telephonyManager = getTelephonyManager(context);

        if (telephonyManager != null)
        {
            String countryIso = telephonyManager.getSimCountryIso();
            
            if (countryIso != null)
            {
                return countryIso.toUpperCase(Locale.ROOT);
            }
        }

        return "";
    }
}
