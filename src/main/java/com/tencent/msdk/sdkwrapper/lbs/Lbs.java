package com.tencent.msdk.sdkwrapper.lbs;

import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.lbs.LbsRefactor;

/**
 * Hands a location result to the game through the MSDK observer's OnLocationGotNotify: flag 0
 * with the position, cells and Wi-Fi, or the error code as the flag.
 */
public class Lbs {

    public static void locationSucceed(int reqType, double longitude, double latitude, String extInfo,
            String cellInfo, String wifiInfo) {
        LocationRet ret = new LocationRet();
        ret.flag = LbsRefactor.noError;
        ret.longitude = longitude;
        ret.latitude = latitude;
        ret.extInfo = extInfo;
        ret.cellInfo = cellInfo;
        ret.wifiInfo = wifiInfo;
        notifyGame(reqType, ret);
    }

    public static void locationFail(int reqType, int errorCode) {
        LocationRet ret = new LocationRet();
        ret.flag = errorCode;
        notifyGame(reqType, ret);
    }

    private static void notifyGame(int reqType, LocationRet ret) {
        MLog.i("location reqType=" + reqType + " " + ret);
        WGPlatformObserver observer = WGPlatform.getObserver();
        if (observer == null) {
            MLog.w("no MSDK observer for the location result");
            return;
        }
        observer.OnLocationGotNotify(ret);
    }
}
