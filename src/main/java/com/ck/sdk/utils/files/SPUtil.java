/*
 * Reads and writes single boolean, int, long and String values by key in one app-private shared
 * preferences file, PREFERENCES_NAME. Each call looks the file up again through the given Context,
 * so any Context of the app works and no setup call is needed first. Setters commit before
 * returning, so a value written is seen by the next getter.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	private static final String PREFERENCES_NAME = "default_sharedpreferences";
	private static final String ORDER_NAME = "ORDER_SP";
	
	public static final String JSONSDKRESULT = "jsonSdkResult";
	public static final String TOTALMONEY = "totalMoney";
	public static final String UPLOAD_TIME = "uploadTime";
	
	/**
	 * defaultValue is unboxed before the lookup, so passing null throws NullPointerException even
	 * when the key is present.
	 */
	public static boolean getBoolean(Context ctx, String key,  Boolean defaultValue) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, defaultValue.booleanValue());
	}
	
	/**
	 * As with every getter here, a key stored under a different type makes SharedPreferences throw
	 * ClassCastException instead of returning the default.
	 */
	public static int getInt(Context ctx, String key,  int defaultValue) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, defaultValue);
	}
	
	public static long getLong(Context ctx, String key,  long defaultValue) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getLong(key, defaultValue);
	}
	
	public static String getString(Context ctx, String key,  String defaultValue) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,  Context.MODE_PRIVATE);
		return pref.getString(key, defaultValue);
	}
	
	/**
	 * Holds the editor from the latest setter call; each setter replaces it before use, so nothing
	 * carries over between calls, though concurrent setters share this one field.
	 */
	private static SharedPreferences.Editor mEditor;
	
	/**
	 * value is unboxed, so null throws NullPointerException before anything is written.
	 */
	public static void setBoolean(Context ctx,  String key, Boolean value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = pref.edit();
		mEditor.putBoolean(key, value.booleanValue());
		// commit() writes synchronously on the calling thread and returns a success flag, which is
		// discarded here.
		mEditor.commit();
	}
	
	public static void setInt(Context ctx, String key, int value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = pref.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	
	public static void setLong(Context ctx, String key, long value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = pref.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}
	
	public static void setString(Context ctx, String key,  String value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = pref.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}
	
}
