package com.allenex.app.bookqa.view.main.adapter;

/**
 * 主页ViewPager的适配器（MainActivity 只声明了字段，未使用）
 */
public class MainPagerAdapter {
}
