/*
 * Shows the user's saved shops in a list whose rows can be swiped to delete, using the same
 * start-check-fetch-parse flow as MessageFragment but against the shop collections endpoint. On
 * every start it checks TAplication.token, then fetches the list; jsonSC turns each entry into a
 * NewsBean in listViewDatas and sets a new CollectAdapter, and initData wires taps and the discard
 * swipe item. Each bean keeps the shop id in col_id, so a tap passes it to ShopActivity as the int
 * extra "id" and a delete sends it as shop_id.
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
import com.fenvirex.jiapinghui.NewsActivity.ShopActivity;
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

public class ShangJiaFragment extends Fragment {

	private SwipeMenuListView shouCangListView;
	private CollectAdapter myListViewAdapter;
	private List<NewsBean> listViewDatas;
	private ProgressDialog dialog;
	/**
	 * Passed to ToolUtil.delete; every message reaches the empty default case, so no message
	 * changes anything in this fragment.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view gets a fresh, empty listViewDatas that jsonSC fills once the response
		// arrives.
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
		// Runs on every start, so returning from login or a shop page repeats the token check and
		// reloads the list.
		initview();
		super.onStart();
	}
	private void initview() {
		// token must not be null, because isEmpty is called on it; an empty token shows the login
		// prompt and sends no request.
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
							// Going back closes the whole host activity, not just this fragment.
							getActivity().finish();
						}
					}).create().show();

		}else {
			// Both response callbacks dismiss this dialog, so it shows only while the request is
			// pending.
			dialog.show();
			requestShouCang();
		}
	}

	/**
	 * 请求收藏列表
	 */
	private void requestShouCang() {
		Log.e("test", "收藏网址: http://api.collect-service.example:5062/v1.0.0/collections");

		// Entries from this endpoint carry shop_id, shop_name, description and photo, which jsonSC
		// reads.
		TAplication.asyncHttpClient.get(getActivity(), "http://api.collect-service.example:5062/v1.0.0/shop/collections",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.e("test", "收藏数据: " + new String(responseBody));
						// The screen was closed before the list arrived.
						if (getActivity() == null) {
							return;
						}

						jsonSC(responseBody);

						// Parsing comes first so the listeners see the filled list; each
						// successful load sets the listeners again and replaces the earlier ones.
						initData();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable error) {
						Log.e("test", "网络异常");
						// A failed request leaves listViewDatas and the current adapter unchanged.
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
				Intent intent = new Intent(getActivity(), ShopActivity.class);
				// Passed as an int extra named "id"; the value is the shop_id that jsonSC stored
				// in col_id.
				intent.putExtra("id", listViewDatas.get(position).getCol_id());
				startActivity(intent);
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenu1(menu);
			}

			private void createMenu1(SwipeMenu menu) {
				// One red item with a discard icon per row, its width given as 82 to
				// ToolUtil.dip2px.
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
						// Shop collections are keyed by shop_id, which jsonSC stored in col_id.
						params.add("shop_id", String.valueOf(listViewDatas.get(position).getCol_id()));
						params.add("token", TAplication.token);
						ToolUtil.delete(handle, getActivity(), "http://api.collect-service.example:5062/v1.0.0/shop/collections", params);
						// The row is dropped locally right after ToolUtil.delete is called; its
						// result is not checked here.
						listViewDatas.remove(position);
						Log.e("ee", "listviewDatas:" + String.valueOf(listViewDatas));
						// A new adapter over the shortened list redraws the rows, and later rows
						// move up one position so they still match the list indices.
						myListViewAdapter = new CollectAdapter(getActivity(),
								listViewDatas);
						shouCangListView.setAdapter(myListViewAdapter);
						return false;
					}
				});

	}

	/**
	 * Clears listViewDatas, builds one NewsBean per element of the datas array, then sets a new
	 * CollectAdapter. A missing key or malformed JSON throws JSONException, which keeps only the
	 * items parsed before the error and refreshes an existing adapter, if there is one.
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
					int id = jsonObjet.getInt("shop_id");// 商家ID
					String gongSiJShaoString = jsonObjet.getString("description"); // 公司介绍
					
					String imgeUrl = jsonObjet.getString("photo"); // 图片Url
				
					String gongSiMCString = jsonObjet.getString("shop_name");// 公司名称
				


					// Only col_id, intro, image address and title are set for shop rows; time,
					// type and content address are not, though CollectAdapter still shows
					// getTime() in each row.
					NewsBean listViewData = new NewsBean();

					listViewData.setCol_id(id);
				
					
			
					String content;
					// Descriptions longer than 50 characters are cut: an 80-character one becomes
					// eight spaces, its first 50 characters and the ellipsis; a shorter one is
					// kept whole and still gets the spaces and ellipsis.
					if (gongSiJShaoString.length() > 50) {
						content = "        "
								+ gongSiJShaoString.substring(0, 50) + "……";
						listViewData.setGongSiJianJie(content);
					} else {
						content = "        " + gongSiJShaoString + "……";
						listViewData.setGongSiJianJie(content);
					}
					// Shop names longer than 16 characters keep their first 16 plus the ellipsis;
					// for example, a 20-character name drops its last 4.
					if (gongSiMCString.length() > 16) {
						gongSiMCString = gongSiMCString.substring(0,16)+ "……";					
					}
					

					listViewData.setImageUrl(imgeUrl);
				

					listViewData.setTitle(gongSiMCString);
					
					listViewDatas.add(listViewData);

				}

				// The adapter wraps this same listViewDatas, so the tap and delete handlers index
				// the list the rows come from.
				myListViewAdapter = new CollectAdapter(getActivity(),
						listViewDatas);

				shouCangListView.setAdapter(myListViewAdapter);

				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// myListViewAdapter is null on the first load, so a parse error then leaves the list
			// view with no adapter.
			if (myListViewAdapter != null) {
				myListViewAdapter.notifyDataSetChanged();
			}
		}

	}

}
