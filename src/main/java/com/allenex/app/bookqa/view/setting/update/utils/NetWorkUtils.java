/*
 * Reads the active network once, in the constructor, and both methods answer from that snapshot.
 * An instance therefore does not see later network changes, and a new one is needed to check
 * again.
 */
package com.allenex.app.bookqa.view.setting.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
	private Context mContext;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;

	public NetWorkUtils(Context context) {
		mContext = context;
		connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 
	 * @描述:是否联网
	 */
	public boolean isConnected() {
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @描述:当前网络类型：0未联网，1 WIFI，2其他
	 */
	public int getNetType() {
		// For example, a connected Wi-Fi network returns 1, connected mobile data returns 2, and
		// no active or connected network returns 0.
		if (isConnected()) {
			int type = networkInfo.getType();
			switch (type) {
			case ConnectivityManager.TYPE_WIFI:
				return 1;

			default:
				return 2;
			}
		}
		return 0;
	}
}
