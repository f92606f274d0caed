/*
 * Measures every visible child first, then runs the same row-wrapping walk, flow, twice. In
 * onMeasure the walk finds the height and the widest row; in onLayout it places the children
 * against the laid-out width. Children whose params carry no margins are treated as having zero
 * margins. generateLayoutParams gives children inflated from XML MarginLayoutParams, so their
 * margin attributes take effect.
 */
package com.allenex.app.bookqa.view.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

    /**
     * Shared all-zero margins for children without MarginLayoutParams. It is only read.
     */
    private static final MarginLayoutParams NO_MARGINS = new MarginLayoutParams(0, 0);

    /**
     * Written by flow and read by onMeasure straight afterwards. It holds the furthest row end,
     * left padding included.
     */
    private int maxRight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are neither measured nor placed, so they take no space.
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                // Zero used width lets each child size itself against the whole width, as if it
                // were alone on a row.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        // With no width limit every child fits on one row.
        int right = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int height = flow(right, false) + getPaddingBottom();
        // resolveSize keeps the content size under AT_MOST up to the limit. For example, rows
        // ending at 300 with 10 right padding give 310 under AT_MOST 500, while EXACTLY always
        // takes the spec size.
        setMeasuredDimension(resolveSize(maxRight + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(getWidth() - getPaddingRight(), true);
    }

    /**
     * Walks the children in rows that end at right, placing them when layout is true. Returns the
     * bottom of the last row and leaves the widest row's end in maxRight.
     */
    private int flow(int right, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        maxRight = x;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = child.getLayoutParams() instanceof MarginLayoutParams
                    ? (MarginLayoutParams) child.getLayoutParams() : NO_MARGINS;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int need = lp.leftMargin + w + lp.rightMargin;
            //放不下则换行
            if (x + need > right && x > getPaddingLeft()) {
                // Reached only when the child would pass right and the row already holds
                // something. A first child wider than the row stays on its row and overflows. For
                // example, with right 200, no left padding and widths 120 then 100, the second
                // child needs 220 > 200 and starts a new row at y equal to the first row's height.
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                // The child sits inside its margin box, offset by its left and top margins.
                child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + w, y + lp.topMargin + h);
            }
            x += need;
            maxRight = Math.max(maxRight, x);
            // Row height is that of the tallest child, counting its vertical margins.
            lineHeight = Math.max(lineHeight, lp.topMargin + h + lp.bottomMargin);
        }
        // Bottom of the last row, top padding included. onMeasure adds the bottom padding.
        return y + lineHeight;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
