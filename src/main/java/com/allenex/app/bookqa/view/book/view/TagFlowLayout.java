/*
 * Builds one child view per adapter item in setAdapter and keeps its own set of selected
 * positions. The set is seeded from the adapter's preselection and then updated on every tap. A
 * tap flips the view's selected state, updates the set, and calls the tag click listener before
 * the select listener. Listeners may be set before or after setAdapter, because the handlers read
 * the fields only when a tap happens.
 */
package com.allenex.app.bookqa.view.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：点击标签切换选中状态，并把全部已选位置回调给 OnSelectListener
 */
public class TagFlowLayout extends FlowLayout {

    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;
    /**
     * Positions, not views. Rebuilt on every setAdapter.
     */
    private Set<Integer> mSelectedView = new HashSet<Integer>();

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Replaces the tags with the adapter's; the positions the adapter marks as selected start
     * selected.
     */
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        // Cleared so positions from a previous adapter do not carry over.
        mSelectedView.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index for the click handler to capture.
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            if (adapter.getPreCheckedList().contains(i)) {
                // The selected state drives any selector drawable on the tag.
                tagView.setSelected(true);
                mSelectedView.add(i);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        mSelectedView.add(position);
                    } else {
                        mSelectedView.remove(position);
                    }
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                    if (mOnSelectListener != null) {
                        // Listeners get a copy, so keeping or changing it cannot alter the
                        // internal set. For example, with tags 0 and 2 selected, tapping tag 2
                        // reports {0}.
                        mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
                    }
                }
            });
            addView(tagView);
        }
    }
}
