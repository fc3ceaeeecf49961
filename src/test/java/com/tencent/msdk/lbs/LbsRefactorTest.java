/*
 * Checks LbsRefactor.getLocationInfo with Robolectric's location, telephony and Wi-Fi shadows. The
 * observer set through WGPlatform collects each LocationRet. With permission, one GPS location
 * reaches it together with cell and Wi-Fi data, and no enabled provider gives flag -4. Without
 * permission a request is started for a result. A refusal then shows a toast and removes the
 * fragment, and a cancel with no data ends quietly.
 */
package com.tencent.msdk.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.sellerex.titan.R;
import com.sellerex.titan.tencent.MsdkCallback;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LbsRefactorTest {
    /**
     * Collects every LocationRet that the observer set in startMsdk receives, so tests can count
     * deliveries.
     */
    private final List<LocationRet> results = new ArrayList<>();
    private Activity activity;
    private LocationManager locationManager;

    @Before
    public void startMsdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WGPlatform.Initialized(activity, new MsdkBaseInfo());
        WGPlatform.WGSetObserver(new MsdkCallback(null) {
            @Override
            public void OnLocationGotNotify(LocationRet ret) {
                results.add(ret);
            }
        });
        locationManager = activity.getSystemService(LocationManager.class);
        // GPS starts enabled and network disabled, and a test turns GPS off to leave no provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private static Location fix(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withPermissionOneFixReachesTheObserverWithCellsAndWifi() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The cell's values come back in cellInfo JSON: ci as cellid 4321, tac as lac 17, mcc
        // "460" as 460, mnc "01" as 1, and rsrp -95 as rssi.
        CellInfo cell = CellInfoLteBuilder.newBuilder()
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(4321).setTac(17).setMcc("460").setMnc("01").build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())
                .build();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setAllCellInfo(List.of(cell));
        // The Wi-Fi result comes back with its BSSID as mac and its level -60 as rssi.
        ScanResult wifi = new ScanResult();
        wifi.BSSID = "00:11:22:33:44:55";
        wifi.level = -60;
        shadowOf(activity.getSystemService(WifiManager.class)).setScanResults(List.of(wifi));

        LbsRefactor.getLocationInfo(3);
        // Only the first location is reported, so the second, at 1,2, must not add a result.
        shadowOf(locationManager).simulateLocation(fix(116.4, 39.9));
        idle();
        shadowOf(locationManager).simulateLocation(fix(1, 2)); // one fix only
        idle();

        assertEquals(1, results.size());
        LocationRet ret = results.get(0);
        assertEquals(LbsRefactor.noError, ret.flag);
        assertEquals(116.4, ret.longitude, 0);
        assertEquals(39.9, ret.latitude, 0);
        assertEquals("{\"cellid\":4321,\"lac\":17,\"mcc\":460,\"mnc\":1,\"rssi\":-95}",
                new JSONArray(ret.cellInfo).getJSONObject(0).toString());
        assertEquals("[{\"mac\":\"00:11:22:33:44:55\",\"rssi\":-60}]", ret.wifiInfo);
    }

    @Test
    public void withNoProviderOnTheFailureReachesTheObserver() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS also off there is no provider, and the observer receives flag -4 straight away,
        // without idling.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        LbsRefactor.getLocationInfo(1);

        assertEquals(1, results.size());
        assertEquals(-4, results.get(0).flag);
    }

    @Test
    public void withoutPermissionItIsAskedAndARefusalTellsTheUser() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Without the permission, the request goes through startActivityForResult with request
        // code 10101003.
        LbsRefactor.getLocationInfo(3);
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10101003, request.requestCode);

        // Builds the answer the permission request returns: a names array and a results array,
        // here denied.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[] { Manifest.permission.ACCESS_FINE_LOCATION })
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] { PackageManager.PERMISSION_DENIED });
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        idle();

        // A refusal shows the msdk_open_lbs_tips toast, gives the observer nothing and leaves no
        // fragment behind.
        assertEquals(activity.getString(R.string.msdk_open_lbs_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void anInterruptedRequestIsDroppedQuietly() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LbsRefactor.getLocationInfo(3);
        idle();
        // no answer data: the results arrays are empty
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        // The empty answer is dropped: no toast and no location result.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }
}
