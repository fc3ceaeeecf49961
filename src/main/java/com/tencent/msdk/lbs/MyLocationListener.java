/*
 * Receives a fix from the platform LocationManager, copies its longitude and latitude into the
 * LocationService, reports success with code 1, and then unregisters itself.
 */
package com.tencent.msdk.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class MyLocationListener implements LocationListener{
	private LocationService mLocationService;
	private LocationManager mLocationManager;
	public MyLocationListener(LocationService locationService, LocationManager locationManager) {
		mLocationService = locationService;
		mLocationManager = locationManager;
	}
	@Override
	public void onLocationChanged(Location location) {
		// 当定位信息发生改变时，更新位置
		mLocationService.setLongitude(location.getLongitude());
		mLocationService.setLatitude(location.getLatitude());
		mLocationService.onSuccess(1);
		// Removing the updates after the first fix makes this listener one-shot, so onSuccess
		// fires once per registration.
		mLocationManager.removeUpdates(this); 
	}

	/**
	 * Status and provider changes are ignored, so a disabled provider reports no failure through
	 * this listener.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
