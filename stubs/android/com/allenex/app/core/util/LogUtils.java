// Stand-in for the maker's core library class com.allenex.app.core.util.LogUtils: logs through android.util.Log.
package com.allenex.app.core.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "bookqa";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
