/*
 * Shared static values for the question screens: storage paths under the external storage
 * directory, photo selection limits, and integer codes for choice types and the main request and
 * result.
 */
package com.allenex.app.bookqa.view.question.constants;

import android.os.Environment;

public class Constants {
	/**
	 * SD卡路径
	 */
	public static String SD_PATH          = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Built once at class load; if SD_PATH were /sdcard, BASE_IMAGE_CACHE would be
	 * /sdcard/STE/cache/images/.
	 */
	public static String BASE_PATH        = SD_PATH+"/STE/";
	public static String BASE_IMAGE_CACHE = BASE_PATH+"cache/images/";
	
	
	/**
	 * 相册相关
	 */
	public static final int MAX_COUNT = 500;//最多500张
	//当前允许选择的照片张数
	public static final int MAX_PHOTOS = 1;
	
	
	public static final int TYPE_RECHOICE = 0x00020000;//默认重新选择
	public static final int TYPE_CLICK = TYPE_RECHOICE + 1;//点击的
	public static final int TYPE_PRELOOK = TYPE_RECHOICE + 2;//预览
	/**
	 * 0x00020000 plus 0x00010001 gives 0x00030001, apart from the other TYPE_ codes at 0x00020000
	 * to 0x00020002.
	 */
	public static final int TYPE_PHOTO_INFO = TYPE_RECHOICE + 0x00010001;//照片信息
	
	public static final int REQUEST_MAIN = 0x00020003;
	public static final int RESULT_MAIN = 0x00020004;
}
