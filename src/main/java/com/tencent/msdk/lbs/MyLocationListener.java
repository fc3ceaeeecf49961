package com.tencent.msdk.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Single-shot listener. The first fix is stored in the LocationService and reported as success
 * with code 1.
 */
class MyLocationListener implements LocationListener{
	private LocationService mLocationService;
	private LocationManager mLocationManager;
	public MyLocationListener(LocationService l, LocationManager mLocationManager) {
		mLocationService = l;
		this.mLocationManager = mLocationManager;
	}
	@Override
	public void onLocationChanged(Location arg0) {
		// 当定位信息发生改变时，更新位置
		String longitude = "经度:" + arg0.getLongitude();
		String latitude = "纬度:" + arg0.getLatitude();
		mLocationService.setLongitude(arg0.getLongitude());
		mLocationService.setLatitude(arg0.getLatitude());
		mLocationService.onSuccess(1);
		// Unregistering after the first fix keeps later fixes from reporting success again.
		mLocationManager.removeUpdates(this); 
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}
}
