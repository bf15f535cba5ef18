/*
 * Wraps Android SharedPreferences in static typed getters and setters that all use one preferences
 * file, so callers pass only a Context and a key. Every call looks the file up again by fileName
 * in private mode. Each put opens its own editor, writes one key and commits it at once. Each
 * short getter overload forwards to the full one with a fixed default.
 */
package cn.britenor.android.youban.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 * 略加优化，不用每次调用都要传入app的名字
 *
 */
public class SharedPrefs {

	/** 文件名 */
	public static String fileName = "youban";

	/**
	 * Throwing here stops the class from being built even through reflection; all members are
	 * static.
	 */
	private SharedPrefs() {
		// private modifier to avoid instantiating
		throw new AssertionError();
	}

	/**
	 * commit() writes to disk before returning and gives true only if the write succeeded; callers
	 * that ignore the result cannot tell when a write failed.
	 */
	public static boolean putString(Context context, String key, String values) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, values);
		return editor.commit();
	}

	/**
	 * Returns null when the key is absent.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	/**
	 * SharedPreferences throws ClassCastException if the key was stored with another type, for
	 * example with putInt.
	 */
	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int values) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, values);
		return editor.commit();
	}

	/**
	 * Returns -1 when the key is absent, so a stored -1 and a missing key look the same.
	 */
	public static int getInt(Context context, String key) {
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long values) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, values);
		return editor.commit();
	}

	/**
	 * The int literal -1 widens to -1L.
	 */
	public static long getLong(Context context, String key) {
		return getLong(context, key, -1);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}

	public static boolean putFloat(Context context, String key, float values) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, values);
		return editor.commit();
	}

	/**
	 * The default -1 becomes -1.0f.
	 */
	public static float getFloat(Context context, String key) {
		return getFloat(context, key, -1);
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getFloat(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean values) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, values);
		return editor.commit();
	}

	/**
	 * Returns false when the key is absent, so "never set" and "set to false" cannot be told
	 * apart.
	 */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}

}
