/*
 * Shows the shop introduction text passed in the "brief" extra on a screen without a title bar.
 * Both doClick and the back key close it.
 */
package com.fenvirex.jiapinghui.NewsActivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvirex.jiapinghui.Activity.BaseActivity;
import com.fenvirex.jiapinghui.R;

/*******************************************
 * 文件用途--商家简介
 **********************************************/
public class ShopBriefActivity extends BaseActivity {

	private TextView briefTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brief);
		
		// Requires the launching intent to carry extras; ShopActivity always sets "brief".
		String brief = getIntent().getExtras().getString("brief");
		
		briefTextView = (TextView) findViewById(R.id.tv_brief);
		// Appending "" turns a missing brief into the text "null".
		briefTextView.setText(brief+"");
	}
	/**
	 * 返回
	 * @param view
	 */
	public void doClick(View view) {
		// Closes the screen, returning to the shop page.
		finish();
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
