// Stand-in for the maker's core library class com.allenex.app.core.util.UUIDUtil.
package com.allenex.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDUtil {
	private static final String PREFS = "device_uuid";
	private static final String KEY = "uuid";

	/** A UUID made on first call and kept in SharedPreferences. */
	public static String getDeviceUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(KEY, uuid).commit();
		}
		return uuid;
	}
}
