package com.allenex.app.bookqa.view.setting.update.listener;

import com.allenex.app.bookqa.view.setting.update.bean.UpdateInfo;

/**
 * 监听升级请求回调接口
 */
public interface OnUpdateListener {

	/**
	 * 
	 * @描述:开始检查更新
	 */
	void onStartCheck();
	
	/**
	 * 
	 * @描述:完成检查更新时调用
	 */
	void onFinishCheck(UpdateInfo info);
	
	/**
	 * 
	 * @描述:开始下载时调用
	 */
	void onStartDownload();
	
	/**
	 * 
	 * @描述:下载进度
	 */
	void onDownloading(int progress);
	
	/**
	 * 
	 * @描述:完成下载时调用
	 */
	void onFinshDownload();
}
