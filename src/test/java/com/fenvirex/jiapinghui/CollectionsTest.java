/*
 * Robolectric tests for the collection screens. They cover ShouCangActivity, which has a shop tab
 * and a news tab, and ShouCangMainActivity, which has a single news list. Each test logs in, opens
 * a screen and finds the ListView that is currently shown by walking the view tree. It then checks
 * the rows, checks which activity an item click starts, and swipes a row left to delete it. Each
 * deletion is checked twice: by the toast it raises and by the entry disappearing from
 * ApiServer.state(). Two further tests cover recreating the screen, tearing it down early, and the
 * login prompt shown when logged out.
 */
package com.fenvirex.jiapinghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvirex.jiapinghui.NewsActivity.NewsActivity;
import com.fenvirex.jiapinghui.NewsActivity.ShopActivity;
import com.fenvirex.jiapinghui.Tools.ToolUtil;
import com.fenvirex.jiapinghui.shoucangActivity.ShouCangActivity;
import com.fenvirex.jiapinghui.shoucangActivity.ShouCangMainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

public class CollectionsTest extends AppTestBase {

	/** The visible list of the screen, once it shows the given number of rows. */
	private static ListView list(Activity activity, int rows) {
		// The condition is checked afresh on each try until a shown list has an adapter and
		// exactly the expected number of child views. The list is then looked up again because the
		// lambda's local variable cannot be returned.
		waitFor(() -> {
			ListView list = visibleList(activity.getWindow().getDecorView());
			return list != null && list.getAdapter() != null && list.getChildCount() == rows;
		});
		return visibleList(activity.getWindow().getDecorView());
	}

	private static ListView visibleList(View view) {
		if (view instanceof ListView) {
			// A ListView that is not shown, such as the list of the hidden tab, yields null. The
			// caller's loop then moves on to the next sibling, so the first shown list in
			// depth-first order wins.
			return view.isShown() ? (ListView) view : null;
		}
		// The instanceof test in the loop condition ends the search at once for leaf views, which
		// fall through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = visibleList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	private static String title(ListView list, int position) {
		// getChildAt takes a child index, not an adapter position. The two match only while the
		// list is unscrolled and its first visible position is 0.
		return ((TextView) list.getChildAt(position).findViewById(R.id.gong_si_ming_chen_tv)).getText().toString();
	}

	/** Swipes the row left, checks the menu it opens and taps its item; returns the toast. */
	private static String swipeDelete(ListView list, int position) {
		View row = list.getChildAt(position);
		// The gesture runs along the vertical middle of the row, so every event lands inside that
		// row.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down at x 250, move to x 150, up at x 50: a 200 px drag to the left over 100 ms, which
		// opens the row's swipe menu.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, y, 0));
		// The menu counts as open once the row view has two children; the second child is the menu
		// item.
		waitFor(() -> ((ViewGroup) list.getChildAt(position)).getChildCount() == 2);
		View item = ((ViewGroup) list.getChildAt(position)).getChildAt(1);
		// The item must have a solid red ColorDrawable background and be 82 dp wide, converted to
		// pixels with ToolUtil.dip2px.
		assertEquals(0xFFDC0000, ((ColorDrawable) item.getBackground()).getColor());
		assertEquals(ToolUtil.dip2px(list.getContext(), 82), item.getLayoutParams().width);
		click(item);
		return toast();
	}

	private static String opened(Activity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call checks a
		// different start.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void shopsTabListsOpensAndSwipeDeletesCollectedShops() throws Exception {
		login("demo", "123456");
		ShouCangActivity screen = Robolectric.setupActivity(ShouCangActivity.class);
		// The demo user starts with two collected shops.
		ListView shops = list(screen, 2);
		assertEquals("嘉平汇美食城旗舰店（南湖区中山路……", title(shops, 0));
		// Clicking row 1 starts ShopActivity with "id" 2, so the extra is taken from that row's
		// data.
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		android.content.Intent shop = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(2, shop.getIntExtra("id", 0));

		// The toast is the deleted row's title followed by a fixed suffix.
		assertEquals("嘉平汇美食城旗舰店（南湖区中山路……已删除", swipeDelete(shops, 0));
		// The demo user's shop list on the server drops from two entries to one.
		waitFor(() -> ApiServer.state().optJSONObject("shop_collections").optJSONArray("demo").length() == 1);
		// A freshly created screen loads one row, and it is the shop that was left.
		assertEquals("南湖书店", title(list(Robolectric.setupActivity(ShouCangActivity.class), 1), 0));
	}

	@Test
	public void newsTabListsOpensAndSwipeDeletesCollectedNews() throws Exception {
		login("demo", "123456");
		ShouCangActivity screen = Robolectric.setupActivity(ShouCangActivity.class);
		// The shop tab's list is awaited first. After the tab switch, list() finds the news list
		// because the hidden shop list is skipped.
		list(screen, 2);
		click(screen.findViewById(R.id.luyou));
		ListView news = list(screen, 2);
		assertEquals("读书会报名", title(news, 1));
		news.performItemClick(news.getChildAt(1), 1, 1);
		assertEquals(NewsActivity.class.getName(), opened(screen));

		assertEquals("美食城冬至优惠已删除", swipeDelete(news, 0));
		// The array is fetched only once, so the wait passes only if the server removes the entry
		// from this same array.
		JSONArray left = ApiServer.state().getJSONArray("collections");
		waitFor(() -> left.length() == 1);
		// After row 0 is deleted, the remaining collection has col_id 102.
		assertEquals(102, left.getJSONObject(0).getInt("col_id"));
		click(screen.findViewById(R.id.im_title_left));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void newsCollectionScreenListsOpensAndSwipeDeletes() throws Exception {
		login("demo", "123456");
		ShouCangMainActivity screen = Robolectric.setupActivity(ShouCangMainActivity.class);
		ListView news = list(screen, 2);
		// Only the first news row shows the is_vip marker.
		assertEquals(View.VISIBLE, news.getChildAt(0).findViewById(R.id.is_vip).getVisibility());
		assertEquals(View.GONE, news.getChildAt(1).findViewById(R.id.is_vip).getVisibility());
		news.performItemClick(news.getChildAt(0), 0, 0);
		// The clicked news item's page address is passed in the "newsActivity" extra.
		assertEquals("http://api.newsshop.example:5062/news/11.html",
				shadowOf(screen).getNextStartedActivity().getStringExtra("newsActivity"));

		// Here row 1 is deleted, so the entry left has col_id 101.
		assertEquals("读书会报名已删除", swipeDelete(news, 1));
		JSONArray left = ApiServer.state().getJSONArray("collections");
		waitFor(() -> left.length() == 1);
		assertEquals(101, left.getJSONObject(0).getInt("col_id"));
		assertEquals(1, list(Robolectric.setupActivity(ShouCangMainActivity.class), 1).getChildCount());
	}

	@Test
	public void recreatingKeepsOneTabAndClosingBeforeListsArriveIsSafe() {
		login("demo", "123456");
		// Building through a controller keeps hold of it, so the test can recreate the activity
		// and then drive its lifecycle.
		ActivityController<ShouCangActivity> controller = Robolectric.buildActivity(ShouCangActivity.class).setup();
		list(controller.get(), 2);
		controller.recreate();
		// After recreation DetailLayout must hold exactly one child, meaning the tab content was
		// not added a second time.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.DetailLayout)).getChildCount());
		controller.get().findViewById(R.id.luyou).performClick();
		// The pending fragment transaction for the new tab is applied before teardown starts.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		// The screen is destroyed while the news tab's list may still be loading.
		controller.pause().stop().destroy();
		// Waiting about one second lets any loading that finishes after destroy run inside the
		// test. The test only checks that nothing throws.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void loggedOutListsAskToLogIn() {
		// Both collection screens are checked the same way while no user is logged in.
		for (Class<? extends Activity> screenClass : java.util.List.of(ShouCangActivity.class, ShouCangMainActivity.class)) {
			Activity screen = Robolectric.setupActivity(screenClass);
			android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("提示", shadowOf(dialog).getTitle());
			// The positive button starts LoginActivity. The negative button, pressed on the same
			// dialog, finishes the screen.
			click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals(LoginActivity.class.getName(), opened(screen));
			click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
			assertTrue(screen.isFinishing());
		}
	}
}
