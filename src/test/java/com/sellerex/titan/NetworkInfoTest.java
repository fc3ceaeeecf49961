/*
 * Checks under Robolectric that NetworkInfo reads the data network type and the SIM country
 * through the TelephonyManager system service. The shadow telephony is set up first, and the data
 * feature is toggled between the two reads of the type.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoTest {

    @Test
    public void readsTheDataNetworkTypeAndTheSimCountry() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before any read, so the type and country are not refused for
        // want of READ_PHONE_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setSimCountryIso("fr");

        // With FEATURE_TELEPHONY_DATA off, the type comes back as 0 even though the shadow holds
        // LTE, so getNetworkType checks the feature before it asks TelephonyManager.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_DATA, false);
        assertEquals(0, NetworkInfo.getNetworkType(app));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_DATA, true);
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.getNetworkType(app));

        // The shadow holds lower-case "fr", so the expected "FR" shows that getSimCountryIso
        // upper-cases the code.
        assertEquals("FR", NetworkInfo.getSimCountryIso(app));
    }
}
