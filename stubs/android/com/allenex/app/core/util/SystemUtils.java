// Stand-in for the maker's core library class com.allenex.app.core.util.SystemUtils.
package com.allenex.app.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class SystemUtils {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** A stable id of this device: Settings.Secure.ANDROID_ID, else the kept device UUID; never null. */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? UUIDUtil.getDeviceUUID(context) : id;
	}

	/** The app's versionName. */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
