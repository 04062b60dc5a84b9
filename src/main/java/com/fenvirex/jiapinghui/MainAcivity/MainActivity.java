/*
 * Main screen: shows the city passed in the mCity extra and opens the favourites list from its
 * button. When the jump flag is set in preferences, onCreate clears it and opens ShopActivity with
 * the saved shopId as an int id.
 */
package com.fenvirex.jiapinghui.MainAcivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvirex.jiapinghui.Activity.BaseActivity;
import com.fenvirex.jiapinghui.NewsActivity.ShopActivity;
import com.fenvirex.jiapinghui.R;
import com.fenvirex.jiapinghui.Tools.PreferencesUtils;
import com.fenvirex.jiapinghui.shoucangActivity.ShouCangActivity;

/**
 * 主界面：显示当前城市，进入我的收藏
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TextView cityTv = (TextView) findViewById(R.id.tv_city);
		cityTv.setText(getIntent().getStringExtra("mCity"));
		// 通过带店铺ID的链接进来时，直接打开该店铺
		if (PreferencesUtils.getBoolean(this, "jump", false)) {
			// The flag is cleared before the shop opens, so recreating this screen does not open
			// it again. shopId must hold a decimal integer string whenever jump is true.
			PreferencesUtils.putBoolean(this, "jump", false);
			Bundle bundle = new Bundle();
			bundle.putInt("id", Integer.parseInt(PreferencesUtils.getString(this, "shopId")));
			openActivity(ShopActivity.class, bundle);
		}
	}

	public void doClick(View view) {
		if (view.getId() == R.id.bt_shou_cang) {
			openActivity(ShouCangActivity.class);
		}
	}
}
