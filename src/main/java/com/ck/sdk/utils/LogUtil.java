/*
 * Writes info-level Android log lines; iT first turns any object, null included, into text.
 */
package com.ck.sdk.utils;

import android.util.Log;

public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void iT(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
