/*
 * Checks two small pieces: DBHelper creates a database file ending in myjbh.db with "user" and
 * "type" tables that accept rows with the listed columns, and ShowGifActivity opens without an
 * action bar but with its gif_lin view.
 */
package com.fenvirex.jiapinghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvirex.jiapinghui.NewsActivity.ShowGifActivity;
import com.fenvirex.jiapinghui.db.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SmallScreensTest extends AppTestBase {

	@Test
	public void dbHelperCreatesUserAndTypeTables() {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertTrue(db.getPath().endsWith("myjbh.db"));
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('user', 'type') ORDER BY name", null);
		assertEquals(2, tables.getCount());
		tables.close();
		// If a listed column were missing, the inserts would throw.
		db.execSQL("INSERT INTO user (uid, type, count, level, username, phone) VALUES (1, 'a', 2, 3, 'demo', '110')");
		db.execSQL("INSERT INTO type (type) VALUES ('news')");
	}

	@Test
	public void showGifOpensWithoutTitle() {
		ShowGifActivity gif = Robolectric.setupActivity(ShowGifActivity.class);
		assertNull(gif.getActionBar());
		assertNotNull(gif.findViewById(R.id.gif_lin));
	}
}
