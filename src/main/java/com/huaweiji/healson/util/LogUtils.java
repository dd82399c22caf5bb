/*
 * Logs under one fixed tag; prefixing "" turns a null message into the text null.
 */
package com.huaweiji.healson.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

	private static final String TAG = "housekeeping";

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}
}
