/*
 * Sets up the process and holds shared state. On start it configures the static AsyncHttpClient
 * (proxy from system properties, 5 s timeout) and initialises ActiveAndroid and the Universal
 * Image Loader. If a login flag is saved, it also logs in again with stored credentials. The login
 * reply reaches handle, which fills the static token, nikeName and photo fields, saves the profile
 * to preferences and schedules a broadcast to Receive. These fields and the lazily built Volley
 * queue are public static, so they can be read anywhere in the process.
 */
package com.fenvirex.jiapinghui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenvirex.jiapinghui.Tools.PreferencesUtils;
import com.fenvirex.jiapinghui.Tools.ToolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TAplication extends Application {
	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * Stays empty until a login reply is parsed in handle, and is overwritten on each such reply.
	 */
	public static String token = "";
	public static String nikeName = "";
	public static String photo = "";
	public static RequestQueue requestQueue;
	public static DisplayImageOptions options;
	private String yanZhengMa = "";
	private String userName;
	private String passWord;

	/**
	 * Only what 2 is handled. The bundle's "get" byte array is read as JSON with top-level token
	 * and duration keys and a data object holding nike_name and photo.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			Bundle pBundle = msg.getData();
			switch (msg.what) {
			case 2:
				// 获取用户信息，账号令牌
				try {
					// new String(byte[]) uses the platform default charset. A missing key throws
					// JSONException, which skips every later step, including the saved preferences
					// and the alarm.
					String string = new String(pBundle.getByteArray("get"));
					JSONObject obj = new JSONObject(string);
					token = obj.getString("token");
					int duration = obj.getInt("duration");
					JSONObject data = obj.getJSONObject("data");
					nikeName = data.getString("nike_name");
					photo = data.getString("photo");
					PreferencesUtils.putString(getApplicationContext(),
							"nike_name", nikeName);
					PreferencesUtils.putString(getApplicationContext(),
							"photo", photo);
					// duration is only saved here; the delay in setAlarm is a fixed 10 seconds and
					// doesn't come from it.
					PreferencesUtils.putInt(getApplicationContext(),"duration", duration);
					setAlarm();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// A proxy is applied only when http.proxyHost is set. The port falls back to "80" when
		// http.proxyPort is absent, and a non-numeric port throws NumberFormatException out of
		// onCreate.
		if (System.getProperty("http.proxyHost") != null)
			asyncHttpClient.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		ActiveAndroid.initialize(this);
		// Auto-login needs the "login" flag plus non-empty user_name and passWord in preferences,
		// and the saved yanZhengMa is passed along too. handle is given to loginGet, and its what
		// 2 branch parses the reply.
		boolean isLogin = PreferencesUtils.getBoolean(
				getApplicationContext(), "login", false);
		if (isLogin) {
			passWord = PreferencesUtils.getString(getApplicationContext(),
					"passWord");
			yanZhengMa = PreferencesUtils.getString(getApplicationContext(),
					"yanZhengMa");
			userName = PreferencesUtils.getString(getApplicationContext(),
					"user_name");
			if (!"".equals(userName) && !"".equals(passWord)) {
				ToolUtil.loginGet(handle, getApplicationContext(),
						"http://api.service.example:5062/v1.0.0/token", userName,
						passWord, yanZhengMa);
			}
		}
		// AsyncHttpClient的时间计时器
		asyncHttpClient.setTimeout(5000);
		// 初始化图片加载器
		initImageLoader(getApplicationContext());
	}

	/**
	 * 设置定时器
	 */
	private void setAlarm() {
		Log.e("ee", "进入TAPlition广播");
		// The alarm sends a broadcast to Receive with action "aciton". Request code 0 and flags 0
		// make later calls match the same PendingIntent, so AlarmManager replaces a pending alarm
		// instead of adding a second one.
		Intent intent = new Intent(getApplicationContext(), Receive.class);
		intent.setAction("aciton");
		PendingIntent sender = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		// 10秒后触发
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The fire time is the current wall-clock time plus 10 seconds, and RTC_WAKEUP wakes the
		// device if it is asleep.
		calendar.add(Calendar.SECOND, 10);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}

	/**
	 * Lazily creates a single Volley queue. The method is synchronized so concurrent first calls
	 * can't build two, and the first caller's context is the one passed to Volley.
	 */
	public synchronized static RequestQueue getNewInstance(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	/**
	 * Image loading uses 3 threads and serves the newest request first (LIFO). The memory cache is
	 * capped at 2 MB, with decoded images limited to 480x800. The disk cache lives in imgCache
	 * under external storage, with files named by an MD5 of the URL. Downloads use a 5 s connect
	 * and 30 s read timeout.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(new File(Environment.getExternalStorageDirectory()+"/xuanchuanbao/imgCache")))
				.defaultDisplayImageOptions(getDisplayOptions())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
	}

	/**
	 * Each call builds a new options object. The logo drawable is shown while loading, for an
	 * empty URI and on failure. Images are cached on disk but not in memory, scaled exactly to the
	 * view and decoded as RGB_565 to save memory per pixel.
	 */
	public static DisplayImageOptions getDisplayOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(0)).build();
		return options;
	}
}
