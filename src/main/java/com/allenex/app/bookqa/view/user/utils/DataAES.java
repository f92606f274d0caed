package com.allenex.app.bookqa.view.user.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key's UTF-8 bytes, Base64 encoded without line breaks.
 */
public class DataAES {

	public static String encryptAES(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
