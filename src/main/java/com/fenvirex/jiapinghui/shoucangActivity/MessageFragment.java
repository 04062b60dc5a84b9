/*
 * Shows the user's saved news items in a list whose rows can be swiped to delete. On every start
 * it checks TAplication.token: with no token it shows a dialog to log in or leave; otherwise it
 * shows a progress dialog and fetches the collection list over HTTP. On success, jsonSC rebuilds
 * listViewDatas and sets a new CollectAdapter, then initData wires row taps to NewsActivity and a
 * red discard item that sends a delete request and drops the row locally. listViewDatas is the one
 * list shared by parsing, tapping and deleting, so list view positions match its indices.
 */
package com.fenvirex.jiapinghui.shoucangActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvirex.jiapinghui.LoginActivity;
import com.fenvirex.jiapinghui.MainAcivity.NewsBean;
import com.fenvirex.jiapinghui.NewsActivity.NewsActivity;
import com.fenvirex.jiapinghui.R;
import com.fenvirex.jiapinghui.TAplication;
import com.fenvirex.jiapinghui.Tools.ToolUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

	private SwipeMenuListView shouCangListView;
	private CollectAdapter collectAdapter;
	private List<NewsBean> listViewDatas;
	private ProgressDialog dialog;
	/**
	 * Passed to ToolUtil.delete; every message reaches the empty default case, so nothing in this
	 * fragment reacts to what it receives.
	 */
	private static Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * Each new view gets a fresh, empty listViewDatas; jsonSC fills it later, once the response
	 * arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_shou_cang, null);
		shouCangListView = (SwipeMenuListView) view
				.findViewById(R.id.swipeMenuListView1);

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("数据加载中。。。");
		listViewDatas = new ArrayList<NewsBean>();

		return view;
	}

	@Override
	public void onStart() {
		// initview runs on every start, so coming back from LoginActivity or any other screen
		// repeats the login check and fetches the list again.
		initview();
		super.onStart();
	}

	private void initview() {
		// token must not be null, because isEmpty is called on it; an empty token leads to the
		// login prompt instead of a request.
		if (TAplication.token.isEmpty()) {
			new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("您还未登陆，请先登陆/注册！")
					.setIcon(null)
					.setPositiveButton("登陆",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
								}
							})
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Going back closes the whole host activity, not just this
									// fragment.
									getActivity().finish();
								}
							}).create().show();

		} else {

			// onSuccess and onFailure both dismiss this dialog, so it stays up only while the
			// request is pending.
			dialog.show();
			requestShouCang();
		}


	}

	/**
	 * 请求收藏列表
	 */
	private void requestShouCang() {
		Log.e("test", "收藏网址: http://api.collect-service.example:5062/v1.0.0/collections");
	
		TAplication.asyncHttpClient.get(getActivity(), "http://api.collect-service.example:5062/v1.0.0/collections",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.e("test", "收藏数据: " + new String(responseBody));
						// The screen was closed before the list arrived.
						if (getActivity() == null) {
							return;
						}

						// Parsing must run before initData so the listeners work on the filled
						// list; initData runs on every successful load and replaces the listeners
						// set the previous time.
						jsonSC(responseBody);

						initData();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable error) {
						Log.e("test", "网络异常");
						// On failure, listViewDatas and the current adapter are left as they were.
						dialog.dismiss();
					}
				});

	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		
		shouCangListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position matches the index in listViewDatas because the adapter holds that same list.
				Intent intent = new Intent(getActivity(), NewsActivity.class);
				intent.putExtra("newsActivity",
						listViewDatas.get(position).getContentUrl());
				startActivity(intent);
			}
		});
		// Each row's swipe menu holds one item: a red background, a discard icon and a width of 82
		// passed through ToolUtil.dip2px.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenu1(menu);
			}

			private void createMenu1(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
				item1.setBackground(new ColorDrawable(Color.rgb(0xDC, 0, 0)));
				item1.setWidth(ToolUtil.dip2px(getActivity(), 82));
				item1.setIcon(R.drawable.ic_action_discard);
				menu.addMenuItem(item1);
			}
		};

		shouCangListView.setMenuCreator(creator);

		shouCangListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {

						Toast.makeText(
								getActivity(),
								listViewDatas.get(position).getTitle() + "已删除",
								Toast.LENGTH_SHORT).show();
						
						RequestParams params = new RequestParams();
						// The delete request names the item by the col_id that jsonSC read from
						// the response, and sends the login token with it.
						params.add("id", String.valueOf(listViewDatas.get(position).getCol_id()));
						params.add("token", TAplication.token);
						ToolUtil.delete(handle, getActivity(), "http://api.collect-service.example:5062/v1.0.0/collections", params);
						// The row is removed from the list right after ToolUtil.delete is called;
						// nothing here waits for or checks the result of that request first.
						listViewDatas.remove(position);
						Log.e("ee", "listviewDatas:" + String.valueOf(listViewDatas));
						// A new adapter over the same shortened list redraws the rows; every row
						// after the removed one moves up one position, which keeps positions in
						// line with list indices.
						collectAdapter = new CollectAdapter(getActivity(),
								listViewDatas);
						shouCangListView.setAdapter(collectAdapter);
						return false;
					}
				});

	}
	

	/**
	 * Clears listViewDatas, refills it from the response's datas array with one NewsBean per
	 * element, then attaches a new CollectAdapter. A missing key or malformed JSON throws
	 * JSONException, which leaves only the items parsed before the error and refreshes an existing
	 * adapter, if there is one.
	 */
	private void jsonSC(byte[] responseBody) {
		listViewDatas.clear();
		try {
			String str = new String(responseBody);
			JSONObject json = new JSONObject(str);
			JSONArray array = json.getJSONArray("datas");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObjet = array.getJSONObject(i);
					// col_id is the number that deletion uses later; id is kept as a string and
					// stored as the news id.
					int id = jsonObjet.getInt("col_id");
					String new_id = jsonObjet.getString("id");
					String gongSiJShaoString = jsonObjet.getString("induce"); // 公司介绍
					
					String imgeUrl = jsonObjet.getString("pic"); // 图片Url
					String time = jsonObjet.getString("time");// 发布日期
					String gongSiMCString = jsonObjet.getString("title");// 公司名称
					String type = jsonObjet.getString("type"); // 分类
					String contentUrl = jsonObjet.getString("url");// 内容Url

					NewsBean listViewData = new NewsBean();

					listViewData.setCol_id(id);
					listViewData.setNew_id(new_id);
					
			
					String content;
					// Intros longer than 50 characters are cut to their first 50. For example, a
					// 120-character intro becomes eight spaces, 50 characters and the ellipsis,
					// while a 30-character intro keeps all 30 and still gets the spaces and the
					// ellipsis.
					if (gongSiJShaoString.length() > 50) {
						content = "        "
								+ gongSiJShaoString.substring(0, 50) + "……";
						listViewData.setGongSiJianJie(content);
					} else {
						content = "        " + gongSiJShaoString + "……";
						listViewData.setGongSiJianJie(content);
					}

					// Titles longer than 16 characters are cut: a 20-character name becomes its
					// first 16 characters plus the ellipsis, while a name of exactly 16 stays
					// whole with no ellipsis.
					if (gongSiMCString.length() > 16) {
						gongSiMCString = gongSiMCString.substring(0,16)+ "……";					
					}
					

					listViewData.setImageUrl(imgeUrl);
					listViewData.setTime(time);

					listViewData.setTitle(gongSiMCString);
					listViewData.setType(type);
					listViewData.setContentUrl(contentUrl);

					listViewDatas.add(listViewData);

				}

				// The adapter wraps this same listViewDatas, so the list view, the tap handler and
				// the delete handler all index one list.
				collectAdapter = new CollectAdapter(getActivity(),listViewDatas);

				shouCangListView.setAdapter(collectAdapter);

				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// collectAdapter is still null on the first load, so a parse error then sets no
			// adapter at all.
			if (collectAdapter != null) {
				collectAdapter.notifyDataSetChanged();
			}
		}

	}

}
