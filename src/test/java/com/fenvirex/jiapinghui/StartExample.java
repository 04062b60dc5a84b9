package com.fenvirex.jiapinghui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the host's part (stand-in server, a device in 北京市, the launcher's intent), then prints the
 * screen the app reaches. Run with the README's start command.
 */
public class StartExample extends AppTestBase {

	@Test
	public void start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.fenvirex.jiapinghui", WelcomeActivity.class.getName());
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(39.9042);
		location.setLongitude(116.4074);
		LocationManager locationManager = (LocationManager) welcome.get().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(location);
		waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		System.out.println("Reached " + next.getComponent().getClassName() + " with " + next.getExtras());
		printTexts(Robolectric.buildActivity(com.fenvirex.jiapinghui.MainAcivity.MainActivity.class, next).setup()
				.get().getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  shows: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
