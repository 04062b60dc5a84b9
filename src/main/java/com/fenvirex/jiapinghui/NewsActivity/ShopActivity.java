/*
 * Shows one shop's details and its news list, loaded from a server by the shop id passed in the
 * launching intent. onCreate sends one GET whose JSON response both appends news items to
 * listViewDatas and fills the header views through initview, so the list view and its adapter
 * exist only after the first successful response. Pulling the footer posts message 200 to the
 * handler, which requests the stored "next" URL, or message 100 when no next page is known. The
 * favourite button posts or deletes a collection through ToolUtil with the same handler, which
 * reacts to what codes 1, 4, -4 and -1 by updating isCollected and the star icon.
 */
package com.fenvirex.jiapinghui.NewsActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.fenvirex.jiapinghui.Activity.BaseActivity;
import com.fenvirex.jiapinghui.LoginActivity;
import com.fenvirex.jiapinghui.MainAcivity.NewsBean;
import com.fenvirex.jiapinghui.R;
import com.fenvirex.jiapinghui.TAplication;
import com.fenvirex.jiapinghui.Tools.CreateErWeiMa;
import com.fenvirex.jiapinghui.Tools.MyBitmapToCacheAndSDCard;
import com.fenvirex.jiapinghui.Tools.ToolUtil;
import com.fenvirex.jiapinghui.View.PullToRefreshView;
import com.fenvirex.jiapinghui.shoucangActivity.CollectAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店详情
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout im_title_left;// 关闭窗口
	private RelativeLayout rm_shoucang;
	private ImageView im_shoucang;
	private TextView tv_shop_name;// 店铺名称
	private TextView tv_shop_profiles;// 店铺简介

	private TextView tv_dianhua;// 电话
	private TextView tv_dizhi;// 地址
	private ImageView tv_shop_ma;// 二维码图片
	private ImageView iv_datu;// 大图

	/**
	 * Star icon drawables: NO_Collection when the shop is not collected, YES_Collection when it
	 * is.
	 */
	private int NO_Collection = R.drawable.collect;
	private int YES_Collection = R.drawable.collects;

	/**
	 * Shop id from the intent extra "id", 0 when absent; sent as shop_id and embedded in the QR
	 * code.
	 */
	private int id;
	/**
	 * Set from the server's is_col and from handler results 1 and 4; decides whether a star click
	 * posts or deletes.
	 */
	private boolean isCollected;
	/**
	 * Filled from shop_data on each successful response; onClick dials it.
	 */
	private String tel;

	private CollectAdapter collectAdapter;

	private ListView lv_shop;// 内容
	private PullToRefreshView mPullToRefreshView;// 下拉刷新组件
	/**
	 * "next" value of the last response; treated as no further page when null, empty or the
	 * literal text "null".
	 */
	private String nextString;// 下一页
	/**
	 * Grows across pages because each response appends to it; the adapter is built over this same
	 * list.
	 */
	private List<NewsBean> listViewDatas = new ArrayList<NewsBean>();

	/** 网络无连接 跳转界面 **/
	private TextView tv_err;
	private ScrollView sv_scroll;
	private LinearLayout listViewPB1;
	/** 订单默认图 */
	private ImageView shopDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		imageLoader = new ImageLoader(TAplication.getNewInstance(context),
				MyBitmapToCacheAndSDCard.getImageCache(context));
		im_title_left = (RelativeLayout) findViewById(R.id.im_title_left);
		im_title_left.setOnClickListener(this);

		rm_shoucang = (RelativeLayout) findViewById(R.id.rm_shoucang);
		rm_shoucang.setOnClickListener(this);
		im_shoucang = (ImageView) findViewById(R.id.im_shoucang);

		/*******************************************
		 * 上拉刷新 下拉加载的
		 **********************************************/
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.shop_pull);
		LinearLayout.LayoutParams pas;
		// The cast requires the pull view's parent to be a LinearLayout; the height is forced to
		// fill the parent.
		pas = (LinearLayout.LayoutParams) mPullToRefreshView.getLayoutParams();
		pas.height = LinearLayout.LayoutParams.MATCH_PARENT;
		mPullToRefreshView.setLayoutParams(pas);
		// 网络链接失败
		tv_err = (TextView) findViewById(R.id.tv_err);
		sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
		listViewPB1 = (LinearLayout) findViewById(R.id.listViewPB1);
		// 默认图
		shopDefault = (ImageView) findViewById(R.id.shop_default);

		// Falls back to 0 when the extra is missing, and that 0 is still used in the request URL.
		id = getIntent().getIntExtra("id", 0);
		String url = "http://api.newsshop.example:5062/v1.0.0/shops?id=" + id;
		Log.e("test", url);
		// First page; later pages come only through handler message 200.
		requestNewsList(url);
		initScrollView();
	}

	/**
	 * Created during construction, so it is bound to the main thread's looper and its cases may
	 * touch views.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {

			Bundle mBundle = msg.getData();
			switch (msg.what) {
			// Sent 1 s after a footer pull when a next URL exists; its response appends to the
			// same list.
			case 200:
				requestNewsList(nextString);
				break;
			case 100:// 刷新完成
				Toast.makeText(ShopActivity.this, "暂无更多数据。。。", Toast.LENGTH_SHORT)
						.show();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			// Shows the server's "message" field from the "delete" bundle entry, without changing
			// the star state.
			case -4:
				try {
					String deleteString = mBundle.getString("delete");
					JSONObject jsonO;

					jsonO = new JSONObject(deleteString);
					String message = jsonO.getString("message");
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:
				// The icon and flag change before parsing, so a JSON error still leaves the shop
				// shown as collected; the toast text is fixed, not the server message.
				im_shoucang.setImageResource(YES_Collection);
				isCollected = true;
				try {
					String postString = mBundle.getString("post");
					JSONObject jsonO;
					// 添加成功
					jsonO = new JSONObject(postString);
					String message = jsonO.getString("message");
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 4:
				// Mirror of case 1 for a removed favourite: icon and flag reset before the reply
				// is parsed.
				im_shoucang.setImageResource(NO_Collection);
				isCollected = false;
				try {
					String deleteString = mBundle.getString("delete");
					JSONObject jsonO;

					jsonO = new JSONObject(deleteString);
					String message = jsonO.getString("message");

					Toast.makeText(context, "取消收藏", Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// Only a toast; isCollected and the icon stay as they were.
			case -1:
				try {
					Toast.makeText(context, "添加收藏失败", Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	};

	// 上拉刷新 下拉加载事件
	private void initScrollView() {
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Completes at once: a header pull reloads nothing.
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				});
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The literal "null" check matters because Android's JSONObject.getString
						// returns "null" for a JSON null value.
						if (nextString != null && !TextUtils.isEmpty(nextString)
								&& !nextString.equals("null")) {
							Message message = new Message();
							message.what = 200;
							// Shorter delay when there is a page to load; with no page the spinner
							// runs 2 s before the "no more data" toast in case 100.
							handle.sendMessageDelayed(message, 1000);
						} else {
							Message message = new Message();
							message.what = 100;
							handle.sendMessageDelayed(message, 2000);
						}
					}
				});
	}

	/**
	 * Runs after every successful response, first page and later pages alike, so it rebinds all
	 * header views and creates a new adapter each time.
	 */
	private void initview(final String address, final String description,
			String nike_name, String tel, String photo) {
		
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_name.setText(nike_name);
		tv_shop_profiles = (TextView) findViewById(R.id.tv_shop_profiles);
		tv_shop_profiles.setText(description);
		tv_shop_profiles.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty description opens nothing.
				if(!TextUtils.isEmpty(description))
				{
					Intent intent=new Intent(ShopActivity.this,ShopBriefActivity.class);
					intent.putExtra("brief", description);
					startActivity(intent);
				}
			}
		});

		tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
		// The number becomes clickable only when present; otherwise a fixed notice is shown and no
		// listener is set.
		if(!TextUtils.isEmpty(tel))
		{
			tv_dianhua.setText(tel);
			tv_dianhua.setOnClickListener(this);
		}else
		{
			tv_dianhua.setText("该商家没留电话");
		}
		
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		tv_dizhi.setText(address);

		tv_shop_ma = (ImageView) findViewById(R.id.tv_shop_ma);
		 // The QR image encodes a URL carrying this shop id.
		 Bitmap bitmap=CreateErWeiMa.createImage("http://qr.newsshop.example/api.php?shop_id="+id);
		tv_shop_ma.setImageBitmap(bitmap);

		iv_datu = (ImageView) findViewById(R.id.iv_datu);
		if(!TextUtils.isEmpty(photo))
		{
			// Only a value beginning with "http" is loaded from the network and hides the default
			// overlay; any other non-empty value falls back to the local placeholder.
			if(photo.substring(0, 4).equals("http"))
			{
				shopDefault.setVisibility(View.GONE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(photo,iv_datu);
			}else
			{
				shopDefault.setVisibility(View.VISIBLE);
				iv_datu.setImageResource(R.drawable.shop_default_img);
			}
		}else
		{
			shopDefault.setVisibility(View.VISIBLE);
			iv_datu.setImageResource(R.drawable.shop_default_img);
		}
		lv_shop=(ListView) findViewById(R.id.lv_shop);
		// Keeps the list from taking focus.
		lv_shop.setFocusable(false);
		collectAdapter=new CollectAdapter(context, listViewDatas);
		lv_shop.setAdapter(collectAdapter);
		lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against an empty list before indexing by position.
				if (listViewDatas != null && listViewDatas.size() > 0) {
					Intent intent = new Intent(ShopActivity.this,
							NewsActivity.class);
					intent.putExtra("newsActivity",
							listViewDatas.get(position).getContentUrl());
					intent.putExtra("new_id", listViewDatas.get(position)
							.getNew_id());
					startActivity(intent);
					// Closes an already open NewsActivity through its static reference and then
					// this screen, so the new NewsActivity replaces both.
					if (NewsActivity.instece != null) NewsActivity.instece.finish();
					ShopActivity.this.finish();
				}
			}
		});
	}

	private ImageLoader imageLoader;

	/**
	 * 获取商家信息及其新闻列表
	 */
	private void requestNewsList(String url) {

		// No query params: the id or page is already in the URL.
		ToolUtil.get(context, url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decoded with the platform default charset.
				String responseString = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					 Log.e("test", jsonObject.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("news_datas");
					// A missing "next" key throws and lands in the catch, hiding the progress bar
					// and showing the error text.
					nextString = jsonObject.getString("next");
					 Log.e("test",nextString);
					for (int i = 0; i < jsonArray.length(); i++) {
						 
						JSONObject news_datas = jsonArray.getJSONObject(i);
						int colid = Integer.parseInt(news_datas
								.getString("col_id"));
						String imageUrl = news_datas.getString("pic");
						String contentUrl = news_datas.getString("url");
						String id = news_datas.getString("id");
						String time = news_datas.getString("time");
						String title = news_datas.getString("title");
						String type = news_datas.getString("type");
						String resource = news_datas.getString("resource");
						String induce = news_datas.getString("induce");
						String is_vip = news_datas.getString("is_vip");
						NewsBean datas = new NewsBean();
						datas.setCol_id(colid);
						datas.setContentUrl(contentUrl);
						datas.setGongSiJianJie(resource);
						datas.setImageUrl(imageUrl);
						datas.setNew_id(id);
						datas.setTime(time);
						datas.setTitle(title);
						datas.setType(type);
						listViewDatas.add(datas);
					}
					// Ends the footer spinner after appending; the new items appear through the
					// adapter built in initview below.
					mPullToRefreshView.onFooterRefreshComplete();

					JSONObject shop_data = jsonObject.getJSONObject("shop_data");
					String address = shop_data.getString("address");
					String description = shop_data.getString("description");
					String nike_name = shop_data.getString("nike_name");
					String photo = shop_data.getString("shop_banner");
					tel = shop_data.getString("tel");
					String real_name = shop_data.getString("real_name");
					String shop_name = shop_data.getString("shop_name");
					String sex = shop_data.getString("sex");
					// 0 means not collected; any other value counts as collected.
					int is_col = shop_data.getInt("is_col");
					if (is_col == 0) {
						im_shoucang.setImageResource(NO_Collection);
						isCollected = false;
					} else {
						isCollected = true;
						im_shoucang.setImageResource(YES_Collection);
					}
					// Called after the items are appended so the new adapter sees them all.
					initview(address, description, nike_name, tel, photo);
					//隐藏进度条
					listViewPB1.setVisibility(View.GONE);
					sv_scroll.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					// Any missing or mistyped field, in the news list or in shop_data, ends the
					// same way as a network failure.
					e.printStackTrace();
					mPullToRefreshView.onFooterRefreshComplete();
					listViewPB1.setVisibility(View.GONE);
					tv_err.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The progress bar is replaced by the error text; the content stays hidden.
				listViewPB1.setVisibility(View.GONE);
				tv_err.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_title_left:
			finish();
			break;
		case R.id.tv_dianhua:
			// ACTION_CALL dials directly and needs the CALL_PHONE permission.
			Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
			startActivity(intent);
			break;
		case R.id.rm_shoucang:

			// Without a token no request is sent; the user is offered the login screen instead.
			if (TAplication.token.isEmpty()) {
				String dialog[] = { "提示", "您还未登陆，请先登陆/注册！", "登陆", "返回" };
				getDialog(dialog);
				return;
			} else {

				// The current flag picks POST (add) or DELETE (remove); the flag and icon change
				// only when the handler receives codes 1 or 4.
				if (!isCollected) {

					// 准备需要提交的内容
					RequestParams params = new RequestParams();
					// Shop_id
					params.add("shop_id", id + "");
					// token
					params.add("token", TAplication.token);
					// 开始请求post请求
					ToolUtil.post(handle, context,
							"http://api.newsshop.example:5062/v1.0.0/shop/collections",
							params);
				} else {
					// 准备需要提交的内容
					RequestParams params = new RequestParams();
					// Shop_id
					params.add("shop_id", id + "");
					// token
					params.add("token", TAplication.token);

					ToolUtil.delete(handle, context,
							"http://api.newsshop.example:5062/v1.0.0/shop/collections",
							params);
				}

			}
			break;

		}
	}

	/**
	 * 提示登陆界面
	 */
	private void getDialog(String[] dialog) {
		// dialog holds, in order, the title, message, positive label and negative label.
		new AlertDialog.Builder(this).setTitle(dialog[0])
				.setMessage(dialog[1]).setIcon(null)
				.setPositiveButton(dialog[2], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openActivity(LoginActivity.class);
					}
				}).setNegativeButton(dialog[3], new DialogInterface.OnClickListener() {
					// The negative button just lets the dialog dismiss.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

}
