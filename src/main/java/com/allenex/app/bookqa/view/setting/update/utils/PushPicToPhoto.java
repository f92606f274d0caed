/*
 * Stores the bitmap in the device's image media store under the title "qrcode", then shows a toast
 * saying whether it was saved or whether saving failed.
 */
package com.allenex.app.bookqa.view.setting.update.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * 把图片保存到系统相册
 */
public class PushPicToPhoto {

	public static void pushPic(Context context, Bitmap bitmap) {
		// insertImage returns null when the image could not be stored.
		String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "qrcode", null);
		if (url != null) {
			Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
