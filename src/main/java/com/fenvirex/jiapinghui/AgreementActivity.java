/*
 * Shows the agreement and privacy layout; it does nothing beyond inflating activity_agreement.
 */
package com.fenvirex.jiapinghui;

import android.os.Bundle;

import com.fenvirex.jiapinghui.Activity.BaseActivity;

/**
 * 服务协议与隐私政策
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
	}
}
