package com.allenex.app.bookqa.app;

/**
 * 页面基类，与BaseFragmentActivity共用提示、进度框和aq
 */
public abstract class BaseActivity extends BaseFragmentActivity {
}
