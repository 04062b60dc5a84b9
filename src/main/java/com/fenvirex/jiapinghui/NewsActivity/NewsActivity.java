/*
 * News detail screen: a WebView loads the URL from the newsActivity extra, and the comment list is
 * fetched for the new_id extra. The request goes through ToolUtil.get. Its success callback parses
 * the datas array into NewsPingLun objects and sets them on the list through MyPingLunAdpter,
 * while a failure only shows a toast. The activity stores itself in the static instece field when
 * created.
 */
package com.fenvirex.jiapinghui.NewsActivity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenvirex.jiapinghui.Activity.BaseActivity;
import com.fenvirex.jiapinghui.R;
import com.fenvirex.jiapinghui.Tools.ToolUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情：网页内容与评论列表
 */
public class NewsActivity extends BaseActivity {
	public static NewsActivity instece;
	private ListView pingLunListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instece = this;
		setContentView(R.layout.activity_news);
		WebView webView = (WebView) findViewById(R.id.wv_news);
		webView.loadUrl(getIntent().getStringExtra("newsActivity"));
		pingLunListView = (ListView) findViewById(R.id.lv_ping_lun);
		requestPingLun(getIntent().getStringExtra("new_id"));
	}

	// 请求评论列表
	private void requestPingLun(String newId) {
		ToolUtil.get(context, "http://api.service.example:5062/v1.0.0/comments?news_id="
				+ newId, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				List<NewsPingLun> list = new ArrayList<NewsPingLun>();
				try {
					// A JSON error stops parsing at the bad entry, but the adapter is still set.
					// The list then shows the comments parsed before that entry, or none if the
					// body itself is not JSON.
					JSONArray array = new JSONObject(new String(responseBody))
							.getJSONArray("datas");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						list.add(new NewsPingLun(obj.getInt("id"), obj
								.getString("u_nike_name"), obj.getString("content"),
								obj.getString("adddate"), obj.getInt("is_self"), obj
										.getString("u_pho")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pingLunListView.setAdapter(new MyPingLunAdpter(context, list));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowToast(context, "评论加载失败");
			}
		});
	}
}
