// Stand-in for the AMap location SDK's listener (the SDK is not served by any reachable registry).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
