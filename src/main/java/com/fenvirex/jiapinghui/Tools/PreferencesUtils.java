/*
 * Thin wrappers over one private SharedPreferences file named jiapinghui. Every put commits
 * synchronously before it returns, so the next read from any screen or receiver sees the value.
 */
package com.fenvirex.jiapinghui.Tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的读写
 */
public class PreferencesUtils {
	private static final String NAME = "jiapinghui";

	/**
	 * The file is looked up on each call rather than cached, so any Context of the app can be
	 * passed.
	 */
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static void putInt(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return preferences(context).getBoolean(key, defaultValue);
	}

	/** 没有保存过时返回 "" */
	public static String getString(Context context, String key) {
		return preferences(context).getString(key, "");
	}
}
