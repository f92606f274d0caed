/*
 * A ListView with a pull-down refresh header and a tap-or-scroll load-more footer. onTouchEvent
 * sets the header content's height from the finger's movement. Letting go above mRefreshHeight
 * marks a refresh, holds the header open and calls onRefresh; letting go lower collapses it. A
 * load starts from a tap on the footer text or from scrolling to a stop with the footer in view.
 * Because the mRefreshing and mLoading flags block new triggers, the caller must call stopRefresh
 * or stopLoadMore when its work ends. Loading stays off until setPullLoadEnable(true) is called.
 */
package com.allenex.app.bookqa.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * The pull-to-refresh header is row 0 and the load-more footer the last row; neither is
 * selectable, so item clicks only come from the adapter's rows (at position - 1).
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows by half the finger's movement: a 100 px drag adds 50 px.
     */
    private static final float PULL_RATE = 0.5f;

    private IXListViewListener mListener;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private View mFooterGrayTop;
    private TextView mFooterHint;
    /**
     * The release height in pixels: 60 dp, so 120 px at density 2.
     */
    private int mRefreshHeight;
    /**
     * -1 means no earlier position; it is reset at the end of each gesture.
     */
    private float mLastY = -1;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mEnablePullLoad;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);

        //下拉刷新头部：高度随手指下拉变化
        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // Starts at height 0, so the header is hidden until it is pulled.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so the header cannot be clicked or selected.
        addHeaderView(header, null, false);

        //加载更多底部
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        mFooterGrayTop = new View(context);
        mFooterGrayTop.setBackgroundColor(0xFFE5E5E5);
        mFooterGrayTop.setVisibility(View.GONE);
        // An 8 dp grey strip, hidden until showFooterGrayTopView.
        footer.addView(mFooterGrayTop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (8 * density)));
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mFooterHint.setPadding(0, padding, 0, padding);
        // Hidden until setPullLoadEnable or setNoMoreData sets its text.
        mFooterHint.setVisibility(View.GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through the same checks as the scroll trigger.
                startLoadMore();
            }
        });
        footer.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        //滑动到底部时加载更多
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and the footer, so this holds only when the footer
                // is on screen: with 10 rows the count is 12 and the footer is at position 11.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterHint.setText("加载更多");
        // Also resets the text, which replaces a "没有更多了" left by setNoMoreData.
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setNoMoreData() {
        // With the flag false, startLoadMore does nothing, so this text stays until
        // setPullLoadEnable(true).
        mEnablePullLoad = false;
        mFooterHint.setText("没有更多了");
        mFooterHint.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderHint.setText("下拉刷新");
        // Collapses the header at once, with no animation.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        // When setNoMoreData ran during the load, the flag is false and its text is kept.
        if (mEnablePullLoad) {
            mFooterHint.setText("加载更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次刷新：" + time);
    }

    public void showFooterGrayTopView() {
        mFooterGrayTop.setVisibility(View.VISIBLE);
    }

    private void startLoadMore() {
        // Allows one load at a time, never during a refresh, and only when a listener is set.
        if (mEnablePullLoad && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            mFooterHint.setText("正在加载…");
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Pushing up past closed clamps the height to 0.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose first event here is not ACTION_DOWN, so its first move has a
        // delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen coordinates, so the list content shifting as the header grows
                // does not change the reference point.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                //在顶部下拉时拉出头部
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY * PULL_RATE));
                    // Example at density 2: the release height is 120 px, and a 260 px drag gives
                    // a height of 130 px, which shows "松开刷新".
                    mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list scrolled to the top so the growing header stays in view.
                    setSelection(0);
                }
                break;
            // Every other action, including up and cancel, ends the gesture here.
            default:
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    //超过刷新高度时松手则刷新
                    if (getHeaderHeight() > mRefreshHeight && mListener != null) {
                        mRefreshing = true;
                        mHeaderHint.setText("正在刷新…");
                        // The header stays at the release height until stopRefresh.
                        setHeaderHeight(mRefreshHeight);
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list's own handling always runs too, so normal scrolling and item clicks still work.
        return super.onTouchEvent(ev);
    }
}
