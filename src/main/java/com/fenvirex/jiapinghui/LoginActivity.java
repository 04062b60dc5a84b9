/*
 * Login screen: doClick checks that both fields are filled, then sends the user name and the MD5
 * of the password through ToolUtil.loginGet. The reply comes back to handle as message 2 on
 * success or -2 on failure, with the body as bytes under "get". On success the token, nickname and
 * photo go into TAplication's static fields, and the login flag, user name and password hash are
 * saved to preferences before the screen closes.
 */
package com.fenvirex.jiapinghui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvirex.jiapinghui.Activity.BaseActivity;
import com.fenvirex.jiapinghui.Tools.MD5;
import com.fenvirex.jiapinghui.Tools.PreferencesUtils;
import com.fenvirex.jiapinghui.Tools.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {
	private EditText userNameEt;
	private EditText passWordEt;
	private String userName;
	private String passWord;

	/**
	 * A reply that is not valid JSON, or lacks a key read here, lands in the catch and shows the
	 * generic login-failed toast. This includes the empty body sent on a failure that has no body.
	 * A failure with a JSON body shows its message field instead.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject obj = new JSONObject(new String(msg.getData()
						.getByteArray("get")));
				if (msg.what == 2) {
					TAplication.token = obj.getString("token");
					JSONObject data = obj.getJSONObject("data");
					TAplication.nikeName = data.getString("nike_name");
					TAplication.photo = data.getString("photo");
					PreferencesUtils.putBoolean(context, "login", true);
					PreferencesUtils.putString(context, "user_name", userName);
					PreferencesUtils.putString(context, "passWord", MD5.MyMD5(passWord));
					finish();
				} else {
					ShowToast(context, obj.getString("message"));
				}
			} catch (JSONException e) {
				ShowToast(context, "登陆失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userNameEt = (EditText) findViewById(R.id.et_user_name);
		passWordEt = (EditText) findViewById(R.id.et_pass_word);
	}

	public void doClick(View view) {
		userName = userNameEt.getText().toString();
		passWord = passWordEt.getText().toString();
		switch (view.getId()) {
		case R.id.bt_login:
			if (TextUtils.isEmpty(userName)) {
				userNameEt.setError("用户名不能为空");
			} else if (TextUtils.isEmpty(passWord)) {
				passWordEt.setError("密码不能为空");
			} else {
				ToolUtil.loginGet(handle, context,
						"http://api.service.example:5062/v1.0.0/token", userName,
						MD5.MyMD5(passWord), "");
			}
			break;
		case R.id.bt_register:
			Bundle bundle = new Bundle();
			bundle.putString("userName", userName);
			openActivity(RegisterActivity.class, bundle);
			break;
		}
	}
}
