// Stand-in for the maker's core library class com.allenex.app.core.util.StringUtil.
package com.allenex.app.core.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
