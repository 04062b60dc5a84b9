/*
 * Robolectric tests for ShopActivity. open() starts the page for a shop id and waits until the
 * loading indicator is gone. The tests check the shop details, the default image, and the QR code,
 * which is decoded back with ZXing. They also check the links to the shop brief, the phone call
 * and the news pages. Collecting is covered in both directions, with the server's
 * "shop_collections" state checked each time. Paging the news list is covered by pulling up at the
 * bottom until no more pages remain.
 */
package com.fenvirex.jiapinghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvirex.jiapinghui.NewsActivity.NewsActivity;
import com.fenvirex.jiapinghui.NewsActivity.ShopActivity;
import com.fenvirex.jiapinghui.NewsActivity.ShopBriefActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class ShopTest extends AppTestBase {

	private static ShopActivity open(int id) {
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// The page is ready once the listViewPB1 progress view is GONE. This holds for a shop that
		// failed to load as well.
		waitFor(() -> shop.findViewById(R.id.listViewPB1).getVisibility() == View.GONE);
		return shop;
	}

	private static String text(ShopActivity shop, int id) {
		return ((TextView) shop.findViewById(id)).getText().toString();
	}

	private static int collectIcon(ShopActivity shop) {
		// Reports which drawable resource the collect icon was created from, so collected and
		// uncollected states can be told apart.
		return shadowOf(((ImageView) shop.findViewById(R.id.im_shoucang)).getDrawable()).getCreatedFromResId();
	}

	private static void pullUp(View view) {
		long now = SystemClock.uptimeMillis();
		// A drag from y 300 up to y 100 over 100 ms pulls the view up by 200 px.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void shopPageShowsShopQrCodeAndNewsThatOpen() throws Exception {
		NewsActivity.instece = null;
		ShopActivity shop = open(1);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.sv_scroll).getVisibility());
		assertEquals("美食城", text(shop, R.id.tv_shop_name));
		assertEquals("嘉兴市南湖区中山路1号", text(shop, R.id.tv_dizhi));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_default).getVisibility());
		// Shop 1 has no image, so both the default overlay and the default picture are shown.
		assertEquals(R.drawable.shop_default_img, shadowOf(((ImageView) shop.findViewById(R.id.iv_datu)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.collect, collectIcon(shop));

		Bitmap qr = ((BitmapDrawable) ((ImageView) shop.findViewById(R.id.tv_shop_ma)).getDrawable()).getBitmap();
		// The bitmap's ARGB pixels are copied out and decoded with ZXing's QRCodeReader; the
		// decoded link must carry shop_id=1.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("http://qr.newsshop.example/api.php?shop_id=1", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		click(shop.findViewById(R.id.tv_shop_profiles));
		Intent brief = shadowOf(shop).getNextStartedActivity();
		// The brief page is built from the intent the shop page started, and it must show the same
		// profile text.
		ShopBriefActivity briefActivity = Robolectric.buildActivity(ShopBriefActivity.class, brief).setup().get();
		assertEquals(text(shop, R.id.tv_shop_profiles), ((TextView) briefActivity.findViewById(R.id.tv_brief)).getText().toString());
		click(briefActivity.findViewById(R.id.im_title_left));
		assertTrue(briefActivity.isFinishing());

		click(shop.findViewById(R.id.tv_dianhua));
		Intent call = shadowOf(shop).getNextStartedActivity();
		// Tapping the phone number starts ACTION_CALL with a tel: URI holding the shop's number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0573-88880001", call.getDataString());

		ListView news = (ListView) shop.findViewById(R.id.lv_shop);
		assertEquals(2, news.getAdapter().getCount());
		// Position 1 opens the second news item. Its page address and id "12" are passed as
		// extras, and the shop page finishes.
		news.performItemClick(null, 1, 1);
		Intent page = shadowOf(shop).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.newsshop.example:5062/news/12.html", page.getStringExtra("newsActivity"));
		assertEquals("12", page.getStringExtra("new_id"));
		assertTrue(shop.isFinishing());
	}

	@Test
	public void shopWithoutPhoneOffersNoCallAndFailedLoadShowsError() {
		ShopActivity shop = open(2);
		// Shop 2 has no phone, so placeholder text is shown and tapping it starts nothing.
		assertEquals("该商家没留电话", text(shop, R.id.tv_dianhua));
		click(shop.findViewById(R.id.tv_dianhua));
		assertNull(shadowOf(shop).getNextStartedActivity());

		// Id 99 fails to load: the error view is shown and the content scroll view is hidden.
		ShopActivity missing = open(99);
		assertEquals(View.VISIBLE, missing.findViewById(R.id.tv_err).getVisibility());
		assertEquals(View.GONE, missing.findViewById(R.id.sv_scroll).getVisibility());
	}

	@Test
	public void collectAsksLoginWhenLoggedOutThenCollectsAndUncollects() throws Exception {
		ShopActivity shop = open(1);
		click(shop.findViewById(R.id.rm_shoucang));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// While logged out, collecting shows a dialog whose positive button opens login.
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		login("guest", "123456");
		ShopActivity collecting = open(1);
		click(collecting.findViewById(R.id.rm_shoucang));
		assertEquals("收藏成功", toast());
		assertEquals(R.drawable.collects, collectIcon(collecting));
		// The server records shop id 1 in the guest's collection list.
		assertEquals(1, ApiServer.state().getJSONObject("shop_collections").getJSONArray("guest").getInt(0));
		// A newly opened page reads the collected state back from the server.
		assertEquals(R.drawable.collects, collectIcon(open(1)));

		ShadowToast.reset();
		// A second tap on the same page undoes the collection and empties the guest's list.
		click(collecting.findViewById(R.id.rm_shoucang));
		assertEquals("取消收藏", toast());
		assertEquals(R.drawable.collect, collectIcon(collecting));
		assertEquals(0, ApiServer.state().getJSONObject("shop_collections").getJSONArray("guest").length());
	}

	@Test
	public void pullingUpAtTheBottomLoadsNextPageUntilNoMore() {
		ShopActivity shop = open(1);
		waitFor(() -> true);
		// The large y value is clamped by the ScrollView to its bottom edge, which the pull-up
		// gesture needs before it loads more.
		shop.findViewById(R.id.sv_scroll).scrollTo(0, 100000);
		ListView news = (ListView) shop.findViewById(R.id.lv_shop);
		pullUp(shop.findViewById(R.id.shop_pull));
		// The first page holds 2 news items; one pull adds a third.
		waitFor(() -> news.getAdapter().getCount() == 3);
		assertEquals("周末亲子烘焙课", ((com.fenvirex.jiapinghui.MainAcivity.NewsBean) news.getAdapter().getItem(2)).getTitle());
		pullUp(shop.findViewById(R.id.shop_pull));
		// With no further page, the pull shows a toast and the count stays at 3.
		assertEquals("暂无更多数据。。。", toast());
		assertEquals(3, news.getAdapter().getCount());
	}
}
