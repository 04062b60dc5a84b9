/*
 * Robolectric tests of application startup with a saved login. The first saves the hash of the
 * right password and restarts the app. It then checks the token, the stored nickname and duration,
 * and a refresh alarm aimed at Receive, and that delivering that alarm yields a new token. The
 * second checks that no alarm exists before startup, and that a wrong saved hash leaves the token
 * empty and schedules nothing.
 */
package com.fenvirex.jiapinghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenvirex.jiapinghui.Tools.MD5;
import com.fenvirex.jiapinghui.Tools.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AppStartTest extends AppTestBase {
	private final TAplication app = (TAplication) RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	/**
	 * Saves the same three values LoginActivity saves on success, then reruns the application's
	 * onCreate so startup reads them.
	 */
	private void startWithSavedLogin(String passWord) {
		PreferencesUtils.putBoolean(app, "login", true);
		PreferencesUtils.putString(app, "user_name", "demo");
		PreferencesUtils.putString(app, "passWord", passWord);
		app.onCreate();
	}

	@Test
	public void savedLoginLogsInKeepsProfileAndAlarmRefreshesToken() {
		startWithSavedLogin(MD5.MyMD5("123456"));
		waitFor(() -> !TAplication.token.isEmpty());
		String firstToken = TAplication.token;
		SharedPreferences prefs = app.getSharedPreferences("jiapinghui", 0);
		assertEquals("小嘉", TAplication.nikeName);
		assertEquals("小嘉", prefs.getString("nike_name", null));
		assertEquals(7200, prefs.getInt("duration", 0));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		long delay = alarm.triggerAtTime - System.currentTimeMillis();
		// The alarm must fire more than 9 and at most 10 seconds after this check, which leaves up
		// to a second for the login wait.
		assertTrue("alarm in " + delay, delay > 9000 && delay <= 10000);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Receive.class.getName(), broadcast.getComponent().getClassName());

		// The saved broadcast is delivered directly instead of waiting for the alarm time.
		new Receive().onReceive(app, broadcast);
		waitFor(() -> !TAplication.token.equals(firstToken));
		assertNotEquals("", TAplication.token);
	}

	@Test
	public void noOrWrongSavedLoginLeavesTokenEmpty() throws InterruptedException {
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
		startWithSavedLogin("wrong");
		Thread.sleep(1000);
		waitFor(() -> true);
		assertEquals("", TAplication.token);
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
	}
}
