/*
 * Common base for the app's screens: onCreate keeps the activity as a Context in context, and the
 * helpers start other activities with optional extras and show short toasts.
 */
package com.fenvirex.jiapinghui.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 各界面的父类
 */
public class BaseActivity extends Activity {
	/**
	 * Set in onCreate, so it is null until a subclass has called super.onCreate.
	 */
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void ShowToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
