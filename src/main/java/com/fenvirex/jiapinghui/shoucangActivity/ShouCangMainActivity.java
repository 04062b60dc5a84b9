/*
 * Shows the signed-in user's saved items in a swipe-menu list. onStart runs each time the screen
 * comes back: with an empty TAplication.token it asks the user to log in or leave, otherwise
 * requestShouCang fetches the collection list. On success, jsonSC rebuilds listViewDatas and a
 * fresh MyListViewAdapter from the response, then initData attaches the item-click and
 * swipe-delete handlers. A delete sends a request through ToolUtil, drops the row locally without
 * waiting for the answer, and rebuilds the adapter.
 */
package com.fenvirex.jiapinghui.shoucangActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvirex.jiapinghui.Activity.BaseActivity;
import com.fenvirex.jiapinghui.LoginActivity;
import com.fenvirex.jiapinghui.MainAcivity.MyListViewAdapter;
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

/*
 *   我的收藏类
 */
public class ShouCangMainActivity extends BaseActivity{

	private SwipeMenuListView shouCangListView;
	private MyListViewAdapter myListViewAdapter;
	//自定义适配器里面的集合
	private List<NewsBean> listViewDatas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_cang);
		shouCangListView = (SwipeMenuListView) findViewById(R.id.swipeMenuListView1);
		listViewDatas = new ArrayList<NewsBean>();
		Log.e("test", "进来收藏");
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	
		// The check sits in onStart, so coming back from LoginActivity with a non-empty token
		// reaches the request; the Back button finishes the activity instead.
		if(TAplication.token.isEmpty()){
			new AlertDialog.Builder(this)
			.setTitle("提示")//标题
			.setMessage("您还未登陆，请先登陆/注册！")//内容
			.setIcon(null)//图标
			.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openActivity(LoginActivity.class);
				}
			})
			.setNegativeButton("返回",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ShouCangMainActivity.this.finish();
				}
			})
			.create().show();
		}else {
			requestShouCang();
		}
	}
	
	//请求收藏
	private void requestShouCang() {
		Log.e("test", "收藏网址: http://api.app.example:5062/v1.0.0/collections");
		// onFailure only logs, so the list keeps its earlier contents and no handlers are
		// reattached.
		TAplication.asyncHttpClient.get(ShouCangMainActivity.this, "http://api.app.example:5062/v1.0.0/collections", 
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {	
				Log.e("test", "收藏数据: "+new String(responseBody));
				// Parsing comes before initData so the listeners read the freshly filled
				// listViewDatas; each successful load calls initData again, replacing the earlier
				// listeners and menu creator.
				jsonSC(responseBody);
				initData();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("test", "网络异常");
			}
		});
	}
	
	public void doClick(View view) {

		switch (view.getId()) {
		case R.id.im_title_left:
			finish();
			break;
		
		default:
			break;
		}
	}

	// 设置列表点击与侧滑删除菜单
	@SuppressLint("SimpleDateFormat")
	private void initData() {

		shouCangListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle pBundle = new Bundle();
				// The position indexes listViewDatas directly, so the list and the adapter must
				// hold the same rows in the same order; NewsActivity gets the item's url under the
				// key newsActivity.
				pBundle.putString("newsActivity", listViewDatas.get(position).getContentUrl());
				openActivity(NewsActivity.class,pBundle);
			}
		});
		
		// 设置 ListView 更多选项
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenu1(menu);
			}

			private void createMenu1(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(0xDC, 0, 0)));
				// The delete button is 82 dp wide, converted to pixels for the screen by
				// ToolUtil.dip2px.
				item1.setWidth(ToolUtil.dip2px(context,82));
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
						
						Toast.makeText(context, listViewDatas.get(position).getTitle() + "已删除", Toast.LENGTH_SHORT).show();
						
						RequestParams params = new RequestParams();
						// The delete is keyed by col_id, the collection record id, not the news id
						// held in new_id, and the token goes along as a parameter.
						params.add("id", String.valueOf(listViewDatas.get(position).getCol_id()));
						params.add("token", TAplication.token);

						ToolUtil.delete(handle, context, "http://api.app.example:5062/v1.0.0/collections", params);
						
						// The row is removed and the adapter rebuilt at once, whatever the server
						// later answers, since the handle callback ignores the reply.
						listViewDatas.remove(position);
						Log.e("ee", "listviewDatas:" + listViewDatas+"");
						myListViewAdapter = new MyListViewAdapter(context,
								listViewDatas);
						shouCangListView.setAdapter(myListViewAdapter);
						
						return false;
					}
				});
	}
	
	//网络获取json数据收藏
	private void jsonSC(byte[] responseBody) {
		// The list is cleared first so a reload replaces rows rather than appending them; if
		// parsing fails midway, the rows read so far stay in the list and the existing adapter, if
		// any, is only notified.
		listViewDatas.clear();
		//把json格式的字符串转换为字符串
		String str;
		try {
			str = new String(responseBody);
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			if(jsonArray!=null){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjData1 = jsonArray.getJSONObject(i);
					//收藏的id
					int col_id = jsonObjData1.getInt("col_id");
					
					String new_id = jsonObjData1.getString("id");
					//信息简介
					String induce = jsonObjData1.getString("induce");
					//图片地址
					String imageUrl = jsonObjData1.getString("pic");
					//输入时间
					String time = jsonObjData1.getString("time");
					//信息标题
					String title = jsonObjData1.getString("title");
					//信息类型
					String type = jsonObjData1.getString("type");
					//urlHtml
					String contentUrl = jsonObjData1.getString("url");
                     
					NewsBean newsBean = new NewsBean();
					
					newsBean.setCol_id(col_id);
					
					newsBean.setNew_id(new_id);
					newsBean.setIsVip(jsonObjData1.getString("is_vip"));
					//信息简介长度在50以内全部显示，否则显示50字
					String gongSiJianJie;
					// The summary is cut to its first 50 characters and indented with eight
					// spaces; for example, a 60-character summary keeps characters 0 to 49. Both
					// branches append the ellipsis.
					if(induce.length()>50){
						gongSiJianJie = "        "+induce.substring(0, 50)+"……";
						newsBean.setGongSiJianJie(gongSiJianJie);
					}else{
						gongSiJianJie = "        "+induce+"……";
						newsBean.setGongSiJianJie(gongSiJianJie);
					}
					
					//标题长度16内全部显示，否则显示16个字
					if(title.length()>16){
						// A 20-character title becomes its first 16 characters plus the ellipsis;
						// a title of 16 or fewer stays as it is.
						title = title.substring(0, 16)+"……";
					}
					newsBean.setImageUrl(imageUrl);
					newsBean.setTime(time);
					newsBean.setTitle(title);
					newsBean.setType(type);
					newsBean.setContentUrl(contentUrl);
					
					listViewDatas.add(newsBean);
				}
				
				myListViewAdapter = new MyListViewAdapter(context,
						listViewDatas);
				shouCangListView.setAdapter(myListViewAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (myListViewAdapter != null) {
				myListViewAdapter.notifyDataSetChanged();
			}
		}
	}
	
	// 删除请求结果的回调，不做处理
	private static Handler handle = new Handler(){ 
		@Override 
		public void handleMessage(Message msg) { 
			// The delete result is read and dropped, so a failed delete still leaves the row
			// removed on screen.
			msg.getData();
		}
	
	}; 
	
}
