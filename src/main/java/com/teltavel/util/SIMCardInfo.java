/*
 * Static holder of a TelephonyManager that reports the SIM's phone number and maps its operator
 * code to a name.
 */
package com.teltavel.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card's number and operator. ModActivity hands it a context at start.
 */
public class SIMCardInfo {
	/**
	 * Null until init runs, so either getter called earlier throws NullPointerException.
	 */
	private static TelephonyManager mTelephonyManager;

	public static void init(Context context) {
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getNativePhoneNumber() {
		return mTelephonyManager.getLine1Number();
	}

	/**
	 * The operator's name from the SIM's MCC+MNC code, or null for an operator it does not know.
	 */
	public static String getProvidersName() {
		// String.valueOf turns a null operator code into "null", which reaches default instead of
		// making the switch throw.
		switch (String.valueOf(mTelephonyManager.getSimOperator())) {
		case "46000":
		case "46002":
		case "46004":
		case "46007":
			return "中国移动";
		case "46001":
		case "46006":
		case "46009":
			return "中国联通";
		case "46003":
		case "46005":
		case "46011":
			return "中国电信";
		default:
			return null;
		}
	}
}
