package com.allenex.app.bookqa.view.question.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class CommonUtils {

	/**
	 * PNG bytes of the bitmap.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * The title of a question: its first 15 characters when the content is longer than 15,
	 * otherwise the whole content (the same rule as a follow-up's title).
	 */
	public static String getTittleFromContent(String content) {
		if (content.length() > 15) {
			return content.substring(0, 15);
		}
		return content;
	}

	public static void launchActivityForResultBundle(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
}
