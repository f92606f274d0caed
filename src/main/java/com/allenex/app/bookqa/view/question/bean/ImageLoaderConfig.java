package com.allenex.app.bookqa.view.question.bean;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 图片加载器配置
 */
public class ImageLoaderConfig {

	/**
	 * Initialises the ImageLoader singleton once; later calls leave it as it is. Images are cached
	 * in memory, and on disk in cacheDir when that folder exists or can be created.
	 */
	public static void initImageLoader(Context context, String cacheDir) {
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options);
		File dir = new File(cacheDir);
		if (dir.isDirectory() || dir.mkdirs()) {
			builder.diskCache(new UnlimitedDiskCache(dir));
		}
		ImageLoader.getInstance().init(builder.build());
	}
}
