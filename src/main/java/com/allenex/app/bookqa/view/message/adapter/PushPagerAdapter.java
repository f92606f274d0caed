/*
 * Gives the message center one MessageCenterFragment page per PushType, titled with that type's
 * name; the pages follow whatever list setPushTypes last stored.
 */
package com.allenex.app.bookqa.view.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.allenex.app.bookqa.view.message.MessageCenterFragment;
import com.allenex.app.bookqa.view.message.bean.PushType;

import java.util.ArrayList;

/**
 * 消息中心的分页：每种消息类型一页，标题为类型名称
 */
public class PushPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<PushType> pushTypes;

    public PushPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list, so refilling it and calling notifyDataSetChanged updates the pages.
     */
    public void setPushTypes(ArrayList<PushType> pushTypes) {
        this.pushTypes = pushTypes;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment gets only the page index, not the PushType itself.
        return MessageCenterFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // setPushTypes has to be called before the adapter is attached to a pager, since this
        // reads the list without a null check.
        return pushTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pushTypes.get(position).getName();
    }
}
