/*
 * Hosts two tabs in the DetailLayout container. The tuijian button shows a ShangJiaFragment, the
 * luyou button shows a MessageFragment, and the title-left layout closes the screen. onCreate
 * wires the listeners, picks up any fragments restored by tag, then selects tab 0. Every later
 * switch goes through Selection, which hides both known fragments and then adds or shows the
 * chosen one in a single transaction.
 */
package com.fenvirex.jiapinghui.shoucangActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.fenvirex.jiapinghui.R;

/*
 *   我的收藏/路游 界面
 */
public class ShouCangActivity extends FragmentActivity implements View.OnClickListener{

	private RadioButton tuijian, luyou;
	private RelativeLayout layout;
	
	/**
	 * Each fragment field stays null until its tab is first chosen or a tagged copy is found after
	 * recreation, so Selection and hideFragments both test for null.
	 */
	private FragmentManager fragmentManager;
	private ShangJiaFragment shangJiaFragment;
	private MessageFragment messageFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_cang_main);
		tuijian = (RadioButton) findViewById(R.id.tuijian);
		luyou = (RadioButton) findViewById(R.id.luyou);
		layout = (RelativeLayout) findViewById(R.id.im_title_left);
		layout.setOnClickListener(this);
		tuijian.setOnClickListener(this);
		luyou.setOnClickListener(this);
		
		fragmentManager = getSupportFragmentManager();
		// 重建时取回系统恢复的 Fragment，不再重复添加
		shangJiaFragment = (ShangJiaFragment) fragmentManager.findFragmentByTag("shangJia");
		messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("message");
		Selection(0);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_title_left:
			finish();
			break;
		case R.id.tuijian://收藏
			Selection(0);
			break;
		case R.id.luyou://路由器
			Selection(1);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Index 0 or 1 picks the tab; any other value only hides both fragments and commits. A
	 * fragment is added with its tag just once, so the tag lookups in onCreate can find it again.
	 */
	private void Selection(int Index) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		hideFragments(fragmentTransaction);
		switch (Index) {
		case 0:
			// 我的收藏
			if (shangJiaFragment == null) {
				shangJiaFragment = new ShangJiaFragment();
				fragmentTransaction.add(R.id.DetailLayout,shangJiaFragment, "shangJia");
			}else {
				fragmentTransaction.show(shangJiaFragment);
			}
			
			break;
		case 1:
			// 路由器
			if (messageFragment == null) {
				messageFragment = new MessageFragment();
				fragmentTransaction.add(R.id.DetailLayout,messageFragment, "message");
			} else {
				fragmentTransaction.show(messageFragment);
			}
			
			break;

		}
		fragmentTransaction.commit();
	}

	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (shangJiaFragment != null)
			fragmentTransaction.hide(shangJiaFragment);
		if (messageFragment != null)
			fragmentTransaction.hide(messageFragment);
	}
	
}
