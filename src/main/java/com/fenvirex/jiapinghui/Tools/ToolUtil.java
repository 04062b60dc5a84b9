/*
 * Network and UI helpers. Requests go out on TAplication.asyncHttpClient. loginGet, post and
 * delete wrap the target Handler in ResultHandler, which turns the response into a Message. Its
 * what is a fixed positive code on success or that code's negative on failure, and its data holds
 * the body under a per-method key. get passes the caller's own response handler straight through.
 */
package com.fenvirex.jiapinghui.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.fenvirex.jiapinghui.TAplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 网络请求与界面的公用方法，请求都经过 TAplication.asyncHttpClient
 */
public class ToolUtil {

	/** 登陆：成功 what=2，失败 what=-2，返回内容在 "get" 里 */
	public static void loginGet(Handler handler, Context context, String url,
			String userName, String passWordMd5, String yanZhengMa) {
		RequestParams params = new RequestParams();
		params.add("username", userName);
		params.add("password", passWordMd5);
		// The password is sent as given, so callers pass the hash rather than the typed text; an
		// empty yanZhengMa is still sent as an empty verify_code.
		params.add("verify_code", yanZhengMa);
		get(context, url, params, new ResultHandler(handler, "get", 2, true));
	}

	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		TAplication.asyncHttpClient.get(context, url, params, responseHandler);
	}

	/** 成功 what=1，失败 what=-1，返回内容在 "post" 里 */
	public static void post(Handler handler, Context context, String url,
			RequestParams params) {
		TAplication.asyncHttpClient.post(context, url, params,
				new ResultHandler(handler, "post", 1, false));
	}

	/** 成功 what=4，失败 what=-4，返回内容在 "delete" 里 */
	public static void delete(Handler handler, Context context, String url,
			RequestParams params) {
		TAplication.asyncHttpClient.delete(context, url, null, params,
				new ResultHandler(handler, "delete", 4, false));
	}

	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static AlertView makeAlertView(String title, String msg, String cancel,
			String[] destructive, String[] others, Context context,
			AlertView.Style style, OnItemClickListener listener) {
		return new AlertView(title, msg, cancel, destructive, others, context,
				style, listener);
	}

	/** 把请求结果作为消息发给 handler：成功 what，失败 -what */
	private static class ResultHandler extends AsyncHttpResponseHandler {
		private final Handler handler;
		private final String key;
		private final int what;
		/**
		 * Only the login path sets asBytes. That is why LoginActivity and Receive read the body
		 * with getByteArray, while post and delete replies arrive as Strings.
		 */
		private final boolean asBytes;

		ResultHandler(Handler handler, String key, int what, boolean asBytes) {
			this.handler = handler;
			this.key = key;
			this.what = what;
			this.asBytes = asBytes;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			send(what, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			send(-what, responseBody);
		}

		private void send(int result, byte[] body) {
			// A failure can arrive without a body; the empty array keeps the Bundle entry present,
			// so receivers always find the key.
			if (body == null) {
				body = new byte[0];
			}
			Bundle bundle = new Bundle();
			if (asBytes) {
				bundle.putByteArray(key, body);
			} else {
				bundle.putString(key, new String(body));
			}
			Message message = handler.obtainMessage(result);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
