/*
 * Robolectric tests for WelcomeActivity's choice of city and of when MainActivity opens. With no
 * network, or with a failed location fix or an empty city, Main opens with the defaults "全国" and
 * "0" after three seconds. A saved location opens Main with that city after two seconds. A device
 * fix opens Main with the city name and the server's id, and saves both to preferences. A shop
 * link starts WelcomeActivity, and the first MainActivity built from the resulting intent opens
 * that shop, while a second one does not.
 */
package com.fenvirex.jiapinghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.fenvirex.jiapinghui.MainAcivity.MainActivity;
import com.fenvirex.jiapinghui.NewsActivity.ShopActivity;
import com.fenvirex.jiapinghui.Tools.PreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Main must not open before the delay, and opens right after it, with the city and its id. */
	private Intent mainAfter(long delayMillis, WelcomeActivity welcome, String city, String cityId) {
		// The looper is idled to 100 ms short of the delay and nothing must have started yet;
		// peekNextStartedActivity leaves the queue intact. A further 200 ms ends 100 ms past the
		// delay. For a 3000 ms delay that is 2900 ms, then 3100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMillis - 100));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return assertMain(shadowOf(welcome).getNextStartedActivity(), city, cityId);
	}

	private static Intent assertMain(Intent intent, String city, String cityId) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(city, intent.getStringExtra("mCity"));
		assertEquals(cityId, intent.getStringExtra("mCityId"));
		return intent;
	}

	/**
	 * Sets the "location" flag and the saved city and id, as the welcome screen reads them at
	 * start.
	 */
	private void saveLocation(String city, String cityId) {
		PreferencesUtils.putBoolean(app, "location", true);
		PreferencesUtils.putString(app, "locationCity", city);
		PreferencesUtils.putString(app, "locationCityId", cityId);
	}

	@Test
	public void noNetworkOpensMainWithDefaultsAfterThreeSeconds() {
		saveLocation("上海", "310000");
		// A null active network counts as offline; the saved location is then not used and the
		// defaults apply.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mainAfter(3000, Robolectric.setupActivity(WelcomeActivity.class), "全国", "0");
	}

	@Test
	public void savedLocationOpensMainWithItAfterTwoSeconds() {
		saveLocation("上海", "310000");
		mainAfter(2000, Robolectric.setupActivity(WelcomeActivity.class), "上海", "310000");
	}

	@Test
	public void deviceLocationGivesCityAndServerIdAndIsSaved() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		simulateLocation(welcome);
		// The fix's city arrives without its trailing character, together with the server's id for
		// it, and both are saved to preferences.
		assertMain(nextStarted(welcome), "北京", "110000");
		assertEquals("北京", PreferencesUtils.getString(app, "locationCity"));
		assertEquals("110000", PreferencesUtils.getString(app, "locationCityId"));
	}

	@Test
	public void failedFixOrEmptyCityOpensMainWithDefaults() {
		for (String city : new String[] {null, ""}) {
			// Both a null and an empty city from the geocoder must end in the default route after
			// the three-second delay.
			CityGeocoder.city = city;
			PreferencesUtils.putBoolean(app, "location", false);
			WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
			simulateLocation(welcome);
			mainAfter(3000, welcome, "全国", "0");
		}
	}

	@Test
	public void cityUnknownToServerStillOpensMain() {
		CityGeocoder.city = "火星市";
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		simulateLocation(welcome);
		// The trailing character is still stripped, and the unknown city gets id "0".
		assertMain(nextStarted(welcome), "火星", "0");
	}

	@Test
	public void shopLinkStartsWelcomeAndMainOpensThatShopOnce() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qr.newsshop.example/api.php?shop_id=2"));
		// The VIEW intent for the shop link resolves to WelcomeActivity through the manifest.
		assertEquals(WelcomeActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		saveLocation("嘉兴", "330400");
		link.setClassName(app, WelcomeActivity.class.getName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
		Intent main = assertMain(nextStarted(welcome), "嘉兴", "330400");

		// The first MainActivity built from the intent starts ShopActivity for shop 2. A second
		// one built from the same intent starts nothing, so the shop opens only once.
		MainActivity first = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Intent shop = shadowOf(first).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(2, shop.getIntExtra("id", 0));
		MainActivity second = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
	}
}
