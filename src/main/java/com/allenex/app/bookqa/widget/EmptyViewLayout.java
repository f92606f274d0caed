/*
 * Switches one ListView between its rows and a loading spinner, an empty page or an error page.
 * show puts the chosen view into a FrameLayout holder, which it creates the first time it is
 * needed. showContentView hides the holder and shows the list again. The empty and error pages are
 * the ones given through setters; when none was given, defaultView builds a message with a button.
 * The image flag and the error message are read at each showEmpty or showError call. The empty
 * button's listener only reaches a default view built after it was set.
 */
package com.allenex.app.bookqa.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allenex.app.bookqa.R;

/**
 * 列表的加载中/空/错误状态：同一时刻只显示列表、加载框、空白页、错误页之一。
 * The state views are shown in a holder that takes the list's place in its parent (same layout
 * params) while the list is hidden.
 */
public class EmptyViewLayout {

    private Context mContext;
    private ListView mListView;
    private FrameLayout mHolder;
    private ViewGroup mEmptyView;
    private ViewGroup mErrorView;
    private View.OnClickListener mErrorButtonClickListener;
    private View.OnClickListener mEmptyButtonClickListener;
    private int mEmptyImageId;
    private boolean mShowEmptyImage;
    private String mErrorMessage;

    public EmptyViewLayout(Context context, ListView listView) {
        mContext = context;
        mListView = listView;
    }

    public void setNetErrorView(ViewGroup errorView) {
        mErrorView = errorView;
    }

    public void setEmptyView(ViewGroup emptyView) {
        mEmptyView = emptyView;
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        mErrorButtonClickListener = listener;
    }

    public void setEmptyButtonClickListener(View.OnClickListener listener) {
        mEmptyButtonClickListener = listener;
    }

    public void setEmptyImageId(int emptyImageId) {
        mEmptyImageId = emptyImageId;
    }

    public void setShowEmptyImage(boolean showEmptyImage) {
        mShowEmptyImage = showEmptyImage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void showLoading() {
        // A new spinner on each call; the next show removes it from the holder.
        show(new ProgressBar(mContext));
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            // The listener is fixed into the default view now, so setting the empty listener later
            // does not reach this view.
            mEmptyView = defaultView(R.id.app_message_tv2, "暂无数据", "刷新", mEmptyButtonClickListener);
        }
        ImageView emptyIv = (ImageView) mEmptyView.findViewById(R.id.app_message_iv);
        // A given empty view may have no app_message_iv; the image settings are then skipped.
        if (emptyIv != null) {
            emptyIv.setImageResource(mEmptyImageId);
            emptyIv.setVisibility(mShowEmptyImage ? View.VISIBLE : View.GONE);
        }
        show(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = defaultView(R.id.app_message_tv, "加载失败", "重试", mErrorButtonClickListener);
        }
        // Set again on each call, so a listener set after the view was made still applies; a given
        // error view must contain app_error_btn.
        mErrorView.findViewById(R.id.app_error_btn).setOnClickListener(mErrorButtonClickListener);
        // When no message was set, the view keeps its own text, which is "加载失败" for the default
        // view.
        if (mErrorMessage != null) {
            ((TextView) mErrorView.findViewById(R.id.app_message_tv)).setText(mErrorMessage);
        }
        show(mErrorView);
    }

    public void showContentView() {
        // The holder is still null when no state view has been shown yet.
        if (mHolder != null) {
            mHolder.setVisibility(View.GONE);
        }
        mListView.setVisibility(View.VISIBLE);
    }

    private void show(View view) {
        // The list must already have a ViewGroup parent. The holder is placed right after the list
        // and given the list's layout params, so it fills the same slot.
        if (mHolder == null) {
            mHolder = new FrameLayout(mContext);
            ViewGroup parent = (ViewGroup) mListView.getParent();
            parent.addView(mHolder, parent.indexOfChild(mListView) + 1, mListView.getLayoutParams());
        }
        // Clearing first keeps a single state view shown, and lets the same empty or error view be
        // added again without having two parents.
        mHolder.removeAllViews();
        mHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mHolder.setVisibility(View.VISIBLE);
        // GONE so the hidden list takes no space beside the holder.
        mListView.setVisibility(View.GONE);
    }

    /**
     * A plain message with a button under it, for when no view was given. The button gets the
     * app_error_btn id so showError finds it the same way as in a given error view.
     */
    private ViewGroup defaultView(int messageId, String message, String buttonText, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView messageTv = new TextView(mContext);
        messageTv.setId(messageId);
        messageTv.setText(message);
        layout.addView(messageTv);
        Button button = new Button(mContext);
        button.setId(R.id.app_error_btn);
        button.setText(buttonText);
        button.setOnClickListener(listener);
        layout.addView(button);
        return layout;
    }
}
