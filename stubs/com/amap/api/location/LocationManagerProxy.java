// Stand-in for the AMap location SDK's LocationManagerProxy (the SDK is not served by any reachable
// registry): it asks Android's LocationManager (network provider, GPS when enabled) for fixes and
// android.location.Geocoder for their city.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {
	private final Activity activity;
	private final LocationManager locationManager;
	private LocationListener listener;

	private LocationManagerProxy(Activity activity) {
		this.activity = activity;
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy(activity);
	}

	/**
	 * Ignores provider: fixes always come from Android's network provider, unlike the AMap SDK,
	 * which uses the provider given.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener aMapListener) {
		listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				aMapListener.onLocationChanged(new AMapLocation(location, cityOf(location)));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
				minDistance, listener);
	}

	public void setGpsEnable(boolean enable) {
		if (enable && listener != null) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
		}
	}

	public void removeUpdates(AMapLocationListener aMapListener) {
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
	}

	/**
	 * Only forgets the listener, without stopping updates, unlike the AMap SDK, whose destory
	 * stops location.
	 */
	public void destory() {
		listener = null;
	}

	private String cityOf(Location location) {
		try {
			List<Address> addresses = new Geocoder(activity).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (IOException e) {
			return null;
		}
	}
}
