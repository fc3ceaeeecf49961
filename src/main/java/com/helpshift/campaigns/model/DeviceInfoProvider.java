/*
 * Supplies the device data source values from platform sources: Build for OS version and model,
 * the default Locale and TimeZone, TelephonyManager for SIM country and carrier, and the context
 * in ContextHolder for the app version. The telephony and version lookups need that holder to have
 * a context first.
 */
package com.helpshift.campaigns.model;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.helpshift.common.device.DeviceIdentity;
import com.helpshift.util.ApplicationUtil;
import com.helpshift.util.ContextHolder;
import com.helpshift.util.StringValidator;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

public final class DeviceInfoProvider implements DeviceDataSource {

    @Override
    public final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public final String getModel() {
        return Build.MODEL;
    }

    @Override
    public final String getAppVersion() {
        return ApplicationUtil.getVersion(ContextHolder.getContext());
    }

    @Override
    public final String getSimCountry() {
        TelephonyManager tel = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tel.getSimCountryIso();
    }

    @Override
    public final String getLocale() {
        String locale = null;
        try {
            locale = Locale.getDefault().toString();
        } catch (MissingResourceException ignored) {
            //Can be ignored
        }
        // Null when the default locale lookup throws MissingResourceException.
        return locale;
    }

    @Override
    public final String getCarrierName() {
        TelephonyManager telephonyManager = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    @Override
    public final Integer getTimezoneOffsetMinutes() {
        final long millisecondsInMinute = 60000;
        // The raw offset leaves out daylight saving; 19800000 ms divided by 60000 gives 330
        // minutes.
        return (TimeZone.getDefault().getRawOffset() / (int) millisecondsInMinute);
    }

    @Override
    public final String getDeviceId() {
        String deviceId = DeviceIdentity.getIdentifier(true);
        // An identifier that fails validation is reported as null rather than passed on.
        if (!StringValidator.isValid(deviceId)) {
            deviceId = null;
        }
        return deviceId;
    }
}
