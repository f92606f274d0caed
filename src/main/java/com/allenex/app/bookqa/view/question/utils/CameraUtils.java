/*
 * Starts the system camera so that it writes its photo to a new JPEG under Constants.BASE_PATH.
 * The file is kept in a static field for the result handler, and a small helper shows short
 * toasts.
 */
package com.allenex.app.bookqa.view.question.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.allenex.app.bookqa.view.question.constants.Constants;

import java.io.File;

/**
 * 拍照
 */
public class CameraUtils {
	/**
	 * The file the last camera request writes to; onActivityResult reads it for request code 10002.
	 */
	public static File cameraFile;

	public static void selectPicFromCamera(Activity activity) {
		File dir = new File(Constants.BASE_PATH);
		dir.mkdirs();
		// The millisecond timestamp gives each capture its own file name.
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full picture to this file URI instead of
		// returning a small bitmap.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, 10002);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
