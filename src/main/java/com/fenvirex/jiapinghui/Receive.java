/*
 * Alarm broadcast that refreshes the token: when the login flag is saved, it repeats the login
 * request with the saved user name, password hash and yanZhengMa value. A reply with message 2
 * replaces TAplication.token; failures and unparsable replies leave the old token in place.
 */
package com.fenvirex.jiapinghui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenvirex.jiapinghui.Tools.PreferencesUtils;
import com.fenvirex.jiapinghui.Tools.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TAplication 定时器的广播：用保存的账号重新登陆，刷新令牌
 */
public class Receive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a saved login there are no credentials to send, so nothing is requested.
		if (!PreferencesUtils.getBoolean(context, "login", false)) {
			return;
		}
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					try {
						TAplication.token = new JSONObject(new String(msg
								.getData().getByteArray("get"))).getString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		ToolUtil.loginGet(handler, context,
				"http://api.service.example:5062/v1.0.0/token",
				PreferencesUtils.getString(context, "user_name"),
				PreferencesUtils.getString(context, "passWord"),
				PreferencesUtils.getString(context, "yanZhengMa"));
	}
}
