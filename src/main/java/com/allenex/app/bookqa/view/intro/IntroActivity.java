/*
 * Either forwards to MainActivity and finishes, or shows a two-page ViewPager of FourSlide then
 * FiveSlide, depending on SharedPrefHelper's first-run flag. The pager is built in code, with no
 * layout file.
 */
package com.allenex.app.bookqa.view.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.main.MainActivity;

/**
 * 启动页：首次进入显示引导页，之后直接进入主页
 */
public class IntroActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SharedPrefHelper.getInstance().isFirstIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // The return stops the pager from being built for an activity that is already
            // finishing.
            return;
        }
        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter tags its fragments by container id, so the pager needs one.
        // generateViewId supplies an id unused elsewhere.
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With a count of two, position 1 is the only one that gets FiveSlide.
                return position == 0 ? new FourSlide() : new FiveSlide();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
