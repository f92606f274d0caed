package com.allenex.app.bookqa.view.setting.update.bean;

/**
 * 升级信息（OnUpdateListener.onFinishCheck 的参数类型）
 */
public class UpdateInfo {
}
