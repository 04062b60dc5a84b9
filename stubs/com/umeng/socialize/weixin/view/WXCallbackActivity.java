// Stand-in for Umeng's WeChat sign-in callback activity (a sign-in service, not rebuilt here):
// it has no WeChat response to handle, so it finishes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
