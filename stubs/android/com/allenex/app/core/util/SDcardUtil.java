// Stand-in for the maker's core library class com.allenex.app.core.util.SDcardUtil.
package com.allenex.app.core.util;

import android.os.Environment;

import java.io.File;

public class SDcardUtil {

	/** The path of the named file under external storage. */
	public static String getSDPath(String name) {
		return new File(Environment.getExternalStorageDirectory(), name).getPath();
	}
}
