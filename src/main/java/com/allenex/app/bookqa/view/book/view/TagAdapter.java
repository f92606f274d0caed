/*
 * Gives TagFlowLayout a count, the items and one tag View per item, and keeps the set of positions
 * that should start selected. TagFlowLayout reads that set only inside setAdapter, so
 * setSelectedList must be called before the adapter is set for the choice to show.
 */
package com.allenex.app.bookqa.view.book.view;

import android.view.View;

import com.allenex.app.bookqa.view.main.bean.Subject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的适配器：每个数据项生成一个标签View
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    /**
     * A set, so repeated positions collapse. Positions are not checked against getCount.
     */
    private Set<Integer> mCheckedPosList = new HashSet<Integer>();

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * 设置默认选中的位置。不传位置时，选中 isSelected() 为 true 的科目。
     */
    public void setSelectedList(int... poss) {
        mCheckedPosList.clear();
        for (int pos : poss) {
            mCheckedPosList.add(pos);
        }
        // Any explicit position skips this scan. Items that are not Subject are never preselected
        // this way.
        if (poss.length == 0) {
            for (int i = 0; i < getCount(); i++) {
                T t = getItem(i);
                if (t instanceof Subject && ((Subject) t).isSelected()) {
                    mCheckedPosList.add(i);
                }
            }
        }
    }

    /**
     * Hands out the live set itself, not a copy.
     */
    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
