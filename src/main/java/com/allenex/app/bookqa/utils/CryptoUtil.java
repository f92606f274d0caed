package com.allenex.app.bookqa.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signing and MD5 digests.
 */
public class CryptoUtil {
	private static final String SIGN_KEY = "bookqa-sign-key";

	/**
	 * MD5 of the parameters sorted by key (without "sign"), joined as key=value with "&", followed
	 * by "&key=" and the signing key. A null value counts as "".
	 */
	public static String sign(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		keys.remove("sign");
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) {
				sb.append("&");
			}
			String value = params.get(keys.get(i));
			sb.append(keys.get(i)).append("=").append(value == null ? "" : value);
		}
		sb.append("&key=").append(SIGN_KEY);
		return md5HexDigest(sb.toString(), null);
	}

	/** Lowercase hex MD5 of the text in the given charset (UTF-8 when null). */
	public static String md5HexDigest(String text, String charset) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes(charset == null ? "UTF-8" : charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
