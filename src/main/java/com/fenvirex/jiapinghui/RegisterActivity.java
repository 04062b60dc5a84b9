/*
 * Runs the sign-up screen: it collects a user name, password, confirmation and captcha, checks
 * them locally, and posts a registration request whose result comes back through the handle
 * handler. The captcha image is tied to the user name. It is fetched when the name field loses
 * focus with text in it, when the refresh button is tapped, and again after each failed
 * registration. A successful registration closes the screen, and the two agreement links open
 * AgreementActivity.
 */
package com.fenvirex.jiapinghui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirex.jiapinghui.Activity.BaseActivity;
import com.fenvirex.jiapinghui.Tools.MD5;
import com.fenvirex.jiapinghui.Tools.ToolUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText userNameEt;
	// 输入密码
	private EditText passWordEt;
	// 确认密码
	private EditText secondMiMaEt;
	// 验证码
	private EditText yanZhengMaEt;
	private ImageView yanZhengMaImg;
	private TextView serviceAgreement;
	private TextView privacyPolicy;
	/**
	 * Snapshots of the inputs. userName is set in onCreate from the extra, on focus loss and in
	 * register(), and requestYanZhengMa() sends whatever it holds at that moment.
	 */
	private String userName;
	private String passWord;
	private String secondMiMa;
	private String yanZhengMa;

	/**
	 * Receives the registration result. It is handed to ToolUtil.post in register() and reads the
	 * response text under the bundle key "post"; what -1 is failure, 1 is success, and other codes
	 * are ignored.
	 */
	@SuppressLint({ "NewApi", "HandlerLeak" })
	public Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			Bundle pBundle = msg.getData();
			Log.i("LOG", "pBundle=" + pBundle.toString());
			switch (msg.what) {
			// A new captcha is requested first so the user can retry with a fresh image. The
			// server message "existing user" gets its own toast, and any other message is reported
			// as a wrong captcha.
			case -1:// 注册失败
				requestYanZhengMa();
				try {
					String jsonRegisterError = pBundle.getString("post");
					Log.e("xxxxxxxxxxxxxxxxxxxx", jsonRegisterError + "");
					JSONObject obj = new JSONObject(jsonRegisterError);
					if ("existing user".equals(obj.getString("message"))) {
						Toast.makeText(context, "用户已存在……", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, "验证码错误，请重新输入！", Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					// A body that isn't JSON or has no "message" key is only logged, so the user
					// sees no toast in that case.
					e.printStackTrace();
				}
				break;
			case 1:// 注册成功
				String jsonRegister = pBundle.getString("post");
				Log.e("xxxxxxxxxxxxxxxxxxxx", jsonRegister + "");
				Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
				// Closing the activity returns to whichever screen started it.
				finish();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		// A caller can prefill the name through the "userName" extra. No captcha is fetched here,
		// only on a later focus loss or refresh.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			userName = mBundle.getString("userName");
			userNameEt.setText(userName);
		}
	}

	private void initView() {
		userNameEt = (EditText) findViewById(R.id.yong_hu_ming_et);
		passWordEt = (EditText) findViewById(R.id.mi_ma_et);
		yanZhengMaEt = (EditText) findViewById(R.id.yan_zheng_ma_et);
		secondMiMaEt = (EditText) findViewById(R.id.que_ren_mi_ma_ed);
		yanZhengMaImg = (ImageView) findViewById(R.id.yan_zheng_ma_imageView);
		serviceAgreement=(TextView) findViewById(R.id.service_agreement);
		privacyPolicy=(TextView) findViewById(R.id.privacy_policy);
		serviceAgreement.setOnClickListener(this);
		privacyPolicy.setOnClickListener(this);
		userNameEt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Validation runs only when focus leaves the field. An empty name shows an
						// inline error, and a non-empty one clears the error and fetches a captcha
						// for that name.
						if (!hasFocus) {
							userName = userNameEt.getText().toString();
							if (!"".equals(userName)) {
								userNameEt.setError(null);
								requestYanZhengMa();
							} else {
								userNameEt.setError("用户名不能为空");
							}
						}
					}
				});

	}

	@SuppressLint("ShowToast")
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.im_title_left:
			this.finish();
			break;
		case R.id.yan_zheng_ma_huan_yi_zhang:
			// Refresh needs a name because the captcha request carries it. userName stays null
			// until the onCreate extra, a focus loss or register() sets it.
			if (userName != null && !"".equals(userName)) {
				requestYanZhengMa();
			} else {
				Toast.makeText(context, "请先输入用户名和密码！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.zhu_ce_bt:
			register();
			break;
		// 软键盘消失
		case R.id.zuiWaiCengLL:
			// Tapping the outer layout hides the soft keyboard, using the tapped view's window
			// token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;

		}
	}

	// 请求用户在注册时的验证码
	private void requestYanZhengMa() {
		// Sends refresh=1 and the current userName as query parameters. The response body is
		// treated as raw image bytes.
		RequestParams params = new RequestParams();
		params.add("refresh", "1");
		params.add("username", userName);
		ToolUtil.get(context, "http://api.service.example:5062/v1.0.0/img", params,
				new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The whole body is decoded into a Bitmap, which is shown as the
						// ImageView's background rather than its image source.
						Bitmap imgYanzhengMa = BitmapFactory.decodeByteArray(
								responseBody, 0, responseBody.length);
						yanZhengMaImg.setBackground(new BitmapDrawable(
								getResources(), imgYanzhengMa));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(context, "验证码获取失败,请自动更换！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 请求注册最终操作
	private void register() {
		// All four fields are re-read at submit time, so edits made since the last focus change
		// are used.
		userName = userNameEt.getText().toString();
		passWord = passWordEt.getText().toString();
		yanZhengMa = yanZhengMaEt.getText().toString();
		secondMiMa = secondMiMaEt.getText().toString();
		if ("".equals(userName) || "".equals(passWord) || "".equals(yanZhengMa)
				|| "".equals(secondMiMa)) {
			// Only the first empty field, checked in the order name, password, confirmation,
			// captcha, gets an error, and each branch clears the error of the field before it. For
			// example, a filled name with an empty password shows the password error and clears
			// the name error.
			if ("".equals(userName)) {
				userNameEt.setError("户名名不能为空");
			} else if ("".equals(passWord)) {
				userNameEt.setError(null);
				passWordEt.setError("密码不能为空");
			} else if ("".equals(secondMiMa)) {
				passWordEt.setError(null);
				secondMiMaEt.setError("密码不能为空");
			} else if ("".equals(yanZhengMa)) {
				secondMiMaEt.setError(null);
				yanZhengMaEt.setError("验证码不能为空");
			}
		} else {
			yanZhengMaEt.setError(null);
			// The length and match checks run only once all fields are non-empty. For example,
			// "abc12" has 5 characters and is rejected before the confirmation is compared.
			if (passWord.length() < 6) {
				ShowToast(this, "密码不能少于6位数");
			} else {
				if (!secondMiMa.equals(passWord)) {
					ShowToast(this, "密码不一致，请重新输入");
				} else {
					RequestParams rParams = new RequestParams();
					rParams.add("username", userName);
					rParams.add("verify_code", yanZhengMa);
					// The password is sent as MD5.MyMD5(passWord), not as typed, and verify_code
					// carries the captcha text.
					rParams.add("password", MD5.MyMD5(passWord));
					// The result arrives later on handle as what 1 or -1.
					ToolUtil.post(handle, context, "http://api.service.example:5062/v1.0.0/users",
							rParams);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Both links start AgreementActivity with no extras, so they open the same screen.
		switch (v.getId()) {
		case R.id.service_agreement:
			// 服务协议
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);
			break;
			
		case R.id.privacy_policy:
			// 隐私政策
			Intent intent1 = new Intent(this, AgreementActivity.class);
			startActivity(intent1);
			break;
		}

	}
}
