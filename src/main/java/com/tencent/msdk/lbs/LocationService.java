/*
 * Takes a location fix and then reads the cells and Wi-Fi access points in sight into shared
 * lists. Init must run before getInstance returns anything but null, and before startLocating,
 * which needs the stored context. startLocating picks a provider and registers a
 * MyLocationListener on the main looper; onSuccess, callable in the package, fills both lists and
 * then tells the listener. Each list is cleared and refilled under its own lock, and the getters
 * return the live lists.
 */
package com.tencent.msdk.lbs;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.tencent.msdk.framework.mlog.MLog;

import java.util.List;
import java.util.Vector;

/**
 * Locates the phone through Android's location service: one fix, taken by MyLocationListener,
 * then the cells and Wi-Fi access points in sight are listed and the listener hears of success.
 * onFail codes: 0 no location provider is on, 1 the location permission is missing, 2 the
 * request failed otherwise.
 */
public class LocationService {

    public interface LocatorListener {
        void onSuccess(int code);

        void onFail(int code);
    }

    private static LocationService instance;

    private Context mContext;
    private LocatorListener mListener;
    private double mLatitude;
    private double mLongitude;
    private final Vector<CellIDInfo> mCellInfoList = new Vector<CellIDInfo>();
    private final Vector<WifiInfo> mWifiInfoList = new Vector<WifiInfo>();

    /**
     * A repeated Init keeps the singleton and only replaces its context; the application context
     * is kept so no activity is held by this long-lived object.
     */
    public static synchronized void Init(Context context) {
        if (instance == null) {
            instance = new LocationService();
        }
        instance.mContext = context.getApplicationContext();
    }

    public static LocationService getInstance() {
        return instance;
    }

    public void startLocating(LocatorListener listener) {
        // Only the latest listener is kept; a second startLocating before the first fix replaces
        // who hears the result.
        mListener = listener;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // The network provider is preferred over GPS; with neither on, the call fails with 0 and
        // registers nothing.
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            onFail(0);
            return;
        }
        try {
            // A minimum time and distance of 0 ask for every update; the main looper makes the
            // listener's callbacks run on the main thread whatever thread called startLocating.
            lm.requestLocationUpdates(provider, 0, 0, new MyLocationListener(this, lm), Looper.getMainLooper());
        } catch (SecurityException e) {
            MLog.e(e);
            onFail(1);
        } catch (RuntimeException e) {
            MLog.e(e);
            onFail(2);
        }
    }

    /**
     * The lists are filled before the listener is told, so getCellInfoList and getWifiInfoList
     * already hold this fix's data when it runs.
     */
    void onSuccess(int code) {
        readCells();
        readWifis();
        mListener.onSuccess(code);
    }

    private void onFail(int code) {
        mListener.onFail(code);
    }

    private void readCells() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cells = tm.getAllCellInfo();
        // Clearing and refilling under the list's lock lets a reader that locks the same list see
        // either the old or the full new list; a null from getAllCellInfo leaves it empty.
        synchronized (mCellInfoList) {
            mCellInfoList.clear();
            if (cells == null) {
                return;
            }
            // For an LTE cell, getCi and getTac are stored as cellId and locationAreaCode; any
            // cell that is not GSM, WCDMA or LTE is skipped.
            for (CellInfo info : cells) {
                CellIDInfo cell = new CellIDInfo();
                if (info instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
                    cell.cellId = id.getCid();
                    cell.locationAreaCode = id.getLac();
                    cell.mobileCountryCode = id.getMcc();
                    cell.mobileNetworkCode = id.getMnc();
                    cell.rssi = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                } else if (info instanceof CellInfoWcdma) {
                    CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
                    cell.cellId = id.getCid();
                    cell.locationAreaCode = id.getLac();
                    cell.mobileCountryCode = id.getMcc();
                    cell.mobileNetworkCode = id.getMnc();
                    cell.rssi = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                } else if (info instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
                    cell.cellId = id.getCi();
                    cell.locationAreaCode = id.getTac();
                    cell.mobileCountryCode = id.getMcc();
                    cell.mobileNetworkCode = id.getMnc();
                    cell.rssi = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                } else {
                    continue;
                }
                mCellInfoList.add(cell);
            }
        }
    }

    private void readWifis() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wm.getScanResults();
        // Same pattern as the cells: each scan result's BSSID becomes mac and its level becomes
        // rssi; a null result list leaves the list empty.
        synchronized (mWifiInfoList) {
            mWifiInfoList.clear();
            if (results == null) {
                return;
            }
            for (ScanResult result : results) {
                WifiInfo wifi = new WifiInfo();
                wifi.mac = result.BSSID;
                wifi.rssi = result.level;
                mWifiInfoList.add(wifi);
            }
        }
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * The live list is returned, and readCells may refill it; a caller should lock on it while
     * iterating.
     */
    public Vector<CellIDInfo> getCellInfoList() {
        return mCellInfoList;
    }

    public Vector<WifiInfo> getWifiInfoList() {
        return mWifiInfoList;
    }
}
