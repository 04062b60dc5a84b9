package com.fenvirex.jiapinghui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh stand-in API server, logged out, with the device city set by CityGeocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.CityGeocoder.class)
public abstract class AppTestBase {

	@Before
	public void startServer() throws Exception {
		server.ApiServer.start();
		TAplication.token = "";
		((DefaultHttpClient) TAplication.asyncHttpClient.getHttpClient()).getCookieStore().clear();
		CityGeocoder.city = "北京市";
	}

	/** Runs the main looper, its clock 20 ms on each turn, until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Waits for the activity to start another one, and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The device's network provider reports a fix (in the city CityGeocoder gives). */
	public static void simulateLocation(Activity activity) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(39.9042);
		location.setLongitude(116.4074);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Logs in through the login screen and waits for the token. */
	public static LoginActivity login(String userName, String passWord) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_user_name)).setText(userName);
		((EditText) login.findViewById(R.id.et_pass_word)).setText(passWord);
		click(login.findViewById(R.id.bt_login));
		waitFor(() -> !TAplication.token.isEmpty());
		return login;
	}

	/** Waits for a toast and returns its text. */
	public static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Geocoder of a device in the city set here; no city gives no address. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		public static String city;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (city == null) {
				return Collections.emptyList();
			}
			Address address = new Address(Locale.CHINA);
			address.setLocality(city);
			return Collections.singletonList(address);
		}
	}
}
