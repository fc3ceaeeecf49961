/*
 * Starts a one-shot phone location lookup for the current activity and hands the outcome to Lbs,
 * requesting fine-location permission first when it is missing. getLocationInfo either starts
 * LocationService with a LocationListener bound to reqType, or asks for the permission with
 * request_code_base plus reqType as the request code and reqType as text in the extra.
 * onRequestPermissionResult decodes that pair; on a grant it calls getLocationInfo again, and on a
 * refusal it shows a toast. LocationListener then packs the coordinates and the cell and Wi-Fi
 * readings into JSON strings for Lbs.locationSucceed, or maps the failure code for
 * Lbs.locationFail.
 */
package com.tencent.msdk.lbs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.permission.PermissionChecker;
import com.tencent.msdk.sdkwrapper.lbs.Lbs;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbsRefactor {
    /**
     * The request code is offset by reqType so each request type gets its own code; for example,
     * reqType 3 gives 10101003, which onRequestPermissionResult recomputes to match the result.
     */
    private static int request_code_base = 10101000;
    public static final int noError = 0;

    // 获取lbs信息
    public static void getLocationInfo(int reqType) {
        Activity activity = MSDKEnv.getInstance().currentActivity;
        boolean hasPermission = PermissionChecker.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        MLog.i("hasPermission="+hasPermission);
        if(hasPermission){
            // Init is given the current activity on every permitted request, before getInstance()
            // is used to start locating.
            LocationService.Init(activity);
            LocationListener locListener = new LocationListener(reqType);
            LocationService.getInstance().startLocating(locListener);
        }else{
            // reqType travels as decimal text in the extra and is parsed back when the permission
            // result arrives.
            PermissionChecker.requestPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, request_code_base + reqType, reqType+"");
        }
    }

    // lbs授权回调响应
    public static void onRequestPermissionResult(int requestCode,
			String extra, String[] permissions, int[] grantResults) {
        MLog.i("onRequestPermissionResult:requestCode="+requestCode+" extra="+extra );
        try{
            // A null or non-numeric extra throws NumberFormatException, which is caught below so
            // the result is only logged.
            int reqType = Integer.valueOf(extra);
            // Results carrying any other request code, or none (an interrupted request), are ignored.
            if(requestCode==(request_code_base + reqType) && grantResults.length > 0){
                // Only one permission was requested, so only the first grant result is checked.
                if(grantResults[0]==PackageManager.PERMISSION_GRANTED)//用户同意授权
                {
                    // Calling getLocationInfo again re-checks the permission, which now passes,
                    // and starts locating.
                    getLocationInfo(reqType);
                }else{//用户拒绝授权
                    //请引导用户打开系统的设置 更改权限
                	Activity activity = MSDKEnv.getInstance().currentActivity;
                	String tips = getLbsTips(activity);
                    Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                }
            }
        }catch(NumberFormatException e){
            MLog.i("onRequestPermissionResult NumberFormatException");
            MLog.e(e);
        }
    }
    
	private static String getLbsTips(Context context){
		String tips = null;
		if(null != context){
			Resources resources = context.getResources();
			tips = resources.getString(resources.getIdentifier("msdk_open_lbs_tips", "string", context.getPackageName()));
		}else{
			MLog.w("context is null");
		}
		// The built-in text is used when the context is null or the resource string is empty.
		return TextUtils.isEmpty(tips) ? "请在设置中开启位置权限" : tips;
	}
    
    /**
     * Keeps the reqType of the request that created it, so the success or failure is reported
     * against that same request type.
     */
    public static class LocationListener implements LocationService.LocatorListener {
    	private int reqType;
    	public LocationListener(int reqType) {
    		this.reqType = reqType;
		}
		
        @Override
        public void onSuccess(int code) {
            MLog.i("Get phone location success, resultCode:" + code);
            double latitude = LocationService.getInstance().getLatitude();
            double longitude = LocationService.getInstance().getLongitude();

            JSONObject extObj = new JSONObject();
            try {
                extObj.put("imei", "");
                extObj.put("imsi", "");
                extObj.put("phonenum", "");
                extObj.put("qq", 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONArray cellarr = new JSONArray();
            Vector<CellIDInfo> cellArray = LocationService.getInstance()
                    .getCellInfoList();

            // Iterating a Vector is not covered by its per-method locks, so the loop holds the
            // vector's monitor to keep other threads from changing it mid-loop.
            synchronized (cellArray) {
                for (CellIDInfo cell : cellArray) {
                    LocationInfo.Cell lbsCell = new LocationInfo.Cell();
                    lbsCell.setCellid(cell.cellId);
                    lbsCell.setLac(cell.locationAreaCode);
                    lbsCell.setMcc(cell.mobileCountryCode);
                    lbsCell.setMnc(cell.mobileNetworkCode);
                    lbsCell.setRssi(cell.rssi);

                    cellarr.put(lbsCell);
                }
            }

            JSONArray wifiarr = new JSONArray();
            Vector<WifiInfo> wifiArray = LocationService.getInstance()
                    .getWifiInfoList();
            synchronized (wifiArray) {
                for (WifiInfo wifi : wifiArray) {
                    LocationInfo.Wifi lbsWifi = new LocationInfo.Wifi();
                    lbsWifi.setMac(wifi.mac);
                    lbsWifi.setRssi(wifi.rssi);

                    wifiarr.put(lbsWifi);
                }
            }
            // Longitude is passed before latitude.
            Lbs.locationSucceed(reqType, longitude, latitude, extObj.toString(),
                    cellarr.toString(), wifiarr.toString());
        }

        @Override
        public void onFail(int code) {
            MLog.i("Get phone location fail, errorCode:" + code);
            // Locator codes other than 0, 1 and 2 leave errorcode at 0, the same value as noError.
            // For example, code 1 is reported as -5.
            int errorcode = 0;

            // map the locator's error code to the code reported to the game
            if (code == 0) {
                errorcode = -4;
            } else if (code == 1) {
                errorcode = -5;
            } else if (code == 2) {
                errorcode = -6;
            }
            Lbs.locationFail(reqType, errorcode);
        }
    }
}
