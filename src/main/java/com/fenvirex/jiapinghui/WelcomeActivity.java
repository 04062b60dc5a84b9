/*
 * Splash screen that settles which city the app opens with, then starts MainActivity. Without a
 * network it waits 3 s and uses the defaults, and with a saved city it reuses that city after 2 s.
 * Otherwise it asks AMap for the current city, looks up that city's ID on a worker thread, and
 * continues 2 s after the lookup. wHandler's what 200 branch is the single exit: it saves the
 * chosen city, passes it as extras and finishes this screen. A launch URI carrying shop_id is also
 * recorded in preferences.
 */
package com.fenvirex.jiapinghui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fenvirex.jiapinghui.MainAcivity.MainActivity;
import com.fenvirex.jiapinghui.Tools.PreferencesUtils;
import com.fenvirex.jiapinghui.Tools.ToolUtil;
import com.fenvirex.jiapinghui.city.HttpPostJson;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements AMapLocationListener {
	// 根据定位
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Defaults used when there is no network or no location fix: 全国 with ID "0".
	 */
	private String mCity = "全国";
	// 城市的ID
	private String cityId = "0";
	private static final String GET_CITYID_URL = "http://203.0.113.10:5062/v1.0.0/areas?area_name=";
	// 是否有网络连接
	static boolean netWork;

	/**
	 * what 100 follows a city-ID lookup and only schedules what 200 two seconds later. what 200
	 * saves the city, sets "location" to true and opens MainActivity with mCityId and mCity. The
	 * flag is set on every exit, so the next networked launch reuses the saved city, even the
	 * defaults, instead of locating again.
	 */
	private Handler wHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Message message = new Message();
				message.what = 200;
				wHandler.sendMessageDelayed(message, 2000);
				break;
			case 200:
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				intent.putExtra("mCityId", cityId);
				intent.putExtra("mCity", mCity);
				PreferencesUtils.putBoolean(WelcomeActivity.this, "location",
						true);
				PreferencesUtils.putString(WelcomeActivity.this, "locationCityId", cityId);
				PreferencesUtils.putString(WelcomeActivity.this, "locationCity", mCity);
				startActivity(intent);
				WelcomeActivity.this.finish();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		boolean hasLocation = PreferencesUtils
				.getBoolean(WelcomeActivity.this, "location", false);
		// 获取网络判断是否有网
		netWork = ToolUtil.checkNetworkState(WelcomeActivity.this);
		// 是否是通过带店铺ID的链接跳转进来的
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// A URI with a non-empty shop_id query parameter stores "jump" = true and "shopId" in
		// preferences.
		if (uri != null) {
			Log.e("uri===", uri+"");
			String id = uri.getQueryParameter("shop_id");
			if (!TextUtils.isEmpty(id)) {
				PreferencesUtils.putBoolean(this, "jump", true);
				PreferencesUtils.putString(this, "shopId",id);
			}
		}
		// The delay before opening the main screen is 3 s without a network and 2 s with a saved
		// city.
		if (!netWork) {
			// 是否有网络
			Message message = new Message();
			message.what = 200;
			wHandler.sendMessageDelayed(message, 3000);
		} else {
			// 判断是否有网络的情况下
			if (hasLocation) {
				cityId = PreferencesUtils.getString(this, "locationCityId");
				mCity  = PreferencesUtils.getString(this, "locationCity");
				Message message = new Message();
				message.what = 200;
				wHandler.sendMessageDelayed(message, 2000);
			} else {
				initLocation();

			}

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.welcome, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void requestData(final String city) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getData returns its result directly, so the call is made on a worker thread. The
				// city name is appended to the URL as given.
				String string = HttpPostJson.getData(GET_CITYID_URL + city);
				try {
					JSONObject obj = new JSONObject(string);
					JSONObject dataA = obj.getJSONObject("data");
					// cityId is written on this worker thread. The what 100 message hands control
					// back to the main thread, which reads it in the what 200 branch. If parsing
					// fails, cityId keeps its previous value.
					cityId = dataA.getString("id");
					// 发送消息
					Message message = new Message();
					message.what = 100;
					wHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					// 查不到城市ID时仍进入主页
					wHandler.sendEmptyMessage(100);
				}
			}
		}).start();
	}

	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests updates from the "lbs" provider with a 60*1000 ms interval and a minimum
		// distance of 15, then turns GPS off. Updates stop in onPause through stopLocation.
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * The plain Location callbacks of the listener interface are left empty, and results arrive
	 * through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix counts only when it is non-null, its error code is 0 and its city is non-empty.
		// The last character is dropped before the lookup, so "杭州市" becomes "杭州". Any other
		// outcome waits 3 s and opens MainActivity with the current mCity and cityId.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0
				&& !TextUtils.isEmpty(amapLocation.getCity())) {
			// 获取城市
			mCity = amapLocation.getCity();
			mCity = mCity.substring(0, mCity.length() - 1);
			Log.e("xxxxxxxxxx", mCity+"");
			requestData(mCity);
		} else {
			Message message = new Message();
			message.what = 200;
			wHandler.sendMessageDelayed(message, 3000);
		}
	}

	private void stopLocation() {
		// Works when location has already stopped: the null check skips the proxy calls, and the
		// field is cleared either way.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop whenever the screen leaves the foreground, including when
		// MainActivity is started.
		stopLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
