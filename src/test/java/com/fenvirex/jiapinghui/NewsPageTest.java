/*
 * Robolectric tests for the comment section of NewsActivity. openComments starts the page with a
 * news address and id, checks that the WebView loaded the address, and waits for the comment rows.
 * Rows are checked by nickname, name colour and whether the delete button is shown. The delete
 * button appears only on the logged-in user's own comments. Deleting asks for confirmation in a
 * dialog, and the result is checked both in the list and in the server's "comments" array.
 */
package com.fenvirex.jiapinghui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvirex.jiapinghui.NewsActivity.NewsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

public class NewsPageTest extends AppTestBase {

	private static ListView openComments(int rows) {
		// The "newsActivity" extra is the page address and "new_id" is the news id whose comments
		// are loaded.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent()
				.putExtra("newsActivity", "http://api.newsshop.example:5062/news/11.html").putExtra("new_id", "11")).setup().get();
		assertEquals("http://api.newsshop.example:5062/news/11.html",
				shadowOf((WebView) news.findViewById(R.id.wv_news)).getLastLoadedUrl());
		ListView list = (ListView) news.findViewById(R.id.lv_ping_lun);
		waitFor(() -> list.getChildCount() == rows);
		return list;
	}

	private static void assertRow(ListView list, int position, String nick, int color, int delete) {
		View row = list.getChildAt(position);
		TextView name = (TextView) row.findViewById(R.id.tv_yong_hu_ming_ping_lun);
		assertEquals(nick, name.getText().toString());
		// The expected colour is resolved from its resource, so the check follows any change to
		// the colour values.
		assertEquals(list.getResources().getColor(color), name.getCurrentTextColor());
		assertEquals(delete, row.findViewById(R.id.bt_pinglun_delete).getVisibility());
	}

	@Test
	public void pageListsCommentsAndOnlyOwnOnesOfferDelete() {
		ListView loggedOut = openComments(2);
		// While logged out, even the first comment offers no delete button.
		assertRow(loggedOut, 0, "小嘉", R.color.item_content, View.GONE);
		View row = loggedOut.getChildAt(1);
		assertEquals("周末去看看。", ((TextView) row.findViewById(R.id.tv_pinglun_content)).getText().toString());
		assertEquals("2026-12-03", ((TextView) row.findViewById(R.id.tv_pinglun_time)).getText().toString());
		assertEquals(R.drawable.head, shadowOf(((ImageView) row.findViewById(R.id.circleImageView1)).getDrawable()).getCreatedFromResId());

		login("demo", "123456");
		ListView loggedIn = openComments(2);
		// Once logged in, the user's own comment gets the highlight colour and a visible delete
		// button, and another user's comment keeps the normal colour with no button.
		assertRow(loggedIn, 0, "小嘉", R.color.biao_ti_yan_se, View.VISIBLE);
		assertRow(loggedIn, 1, "路人甲", R.color.item_content, View.GONE);
	}

	@Test
	public void deletingOwnCommentAsksThenDeletesIt() throws Exception {
		login("demo", "123456");
		ListView list = openComments(2);
		JSONArray comments = ApiServer.state().getJSONArray("comments");
		click(list.getChildAt(0).findViewById(R.id.bt_pinglun_delete));
		// Cancelling the dialog must send nothing. The pause gives any request sent by mistake
		// time to reach the server before the count is checked.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(2, comments.length());

		click(list.getChildAt(0).findViewById(R.id.bt_pinglun_delete));
		// The second time, the dialog lists the confirm item first, and clicking it deletes the
		// comment.
		assertEquals("确认删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("删除成功", toast());
		waitFor(() -> list.getChildCount() == 1);
		assertRow(list, 0, "路人甲", R.color.item_content, View.GONE);
		// The server entry left is the comment with id 2.
		assertEquals(2, comments.getJSONObject(0).getInt("id"));
	}

	@Test
	public void refusedDeleteKeepsTheComment() throws Exception {
		login("demo", "123456");
		ListView list = openComments(2);
		// The comment is removed on the server beforehand, so the delete request is refused and
		// both rows stay.
		ApiServer.state().getJSONArray("comments").remove(0);
		click(list.getChildAt(0).findViewById(R.id.bt_pinglun_delete));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("删除失败", toast());
		assertEquals(2, list.getChildCount());
	}
}
