package com.fenvirex.jiapinghui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: does the host's part (stand-in server, a device in 北京市, the launcher's intent), then prints the
 * screen the app reaches. Run with the README's start command.
 */
public class StartExample extends AppTestBase {

	@Test
	public void start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.fenvirex.jiapinghui", WelcomeActivity.class.getName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		simulateLocation(welcome);
		Intent next = nextStarted(welcome);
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
