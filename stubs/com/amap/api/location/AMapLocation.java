// Stand-in for the AMap location SDK's location (the SDK is not served by any reachable registry):
// a fix of Android's LocationManager with the city that android.location.Geocoder finds for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;

	public AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	/** Error code 0 when a city was found for the fix, 1 otherwise. */
	public AMapException getAMapException() {
		return new AMapException(city == null ? 1 : 0);
	}

	public static class AMapException {
		private final int errorCode;

		AMapException(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}
}
