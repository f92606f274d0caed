/*
 * Lists the user's activated gift cards and lets the user add more. initData shows the loading
 * state, and getData requests the list for the stored user id as Task 101. handler routes the
 * reply to initListView, which picks the content, empty or error view of mEmptyLayout. The add
 * button opens BookActivateActivity for a result. Any return from it reloads the list and sets
 * isActive, which makes onBackPressed pass ACTIVITY_RESULT_CODE_BOOK_ACTIVATE back to this
 * screen's caller.
 */
package com.allenex.app.bookqa.view.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.api.bean.BaseBean;
import com.allenex.app.bookqa.app.BaseFragmentActivity;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.book.adapter.BookListAdapter;
import com.allenex.app.bookqa.view.book.bean.Book;
import com.allenex.app.bookqa.widget.EmptyViewLayout;
import com.allenex.app.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BookListActivity extends BaseFragmentActivity {
	private ListView mListView;
	private BookListAdapter mAdapter;
	private List<Book> mList;
	private EmptyViewLayout mEmptyLayout;
	/**
	 * Set once a BookActivateActivity launch returns, and never cleared.
	 */
	private boolean isActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_list);
		initView();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this)
				.visible();
		aq.id(R.id.top_title_right).image(R.drawable.ic_add_selector)
				.clicked(this).visible();
		aq.id(R.id.top_title_text).text("随书赠卡");
		mListView = aq.id(R.id.book_lv).getListView();
		// Bound to mListView, it switches between the loading, empty, error and content states
		// around it.
		mEmptyLayout = new EmptyViewLayout(this, mListView);
		ViewGroup mEmptyView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.app_view_empty_book, null);
		TextView emptyTv = (TextView) mEmptyView
				.findViewById(R.id.app_message_tv2);
		mEmptyLayout.setEmptyView(mEmptyView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mEmptyLayout.setEmptyImageId(R.drawable.pic_prompt);
		mEmptyLayout.setShowEmptyImage(true);
		String str1 = "购买'轻松过关' 系列辅导书附赠的随书赠卡激活后会显示在这里，请点击";
		SpannableString spannableString1 = new SpannableString(str1);
		String str2 = "右上角 ‘+’ ";
		SpannableString spannableString2 = new SpannableString(str2);
		// Colors characters 0 to 6 of str2, which is the whole hint except its trailing space.
		spannableString2.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.color_primary)), 0, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		String str3 = "，激活随书赠卡";
		SpannableString spannableString3 = new SpannableString(str3);
		// The three pieces are joined so that only the middle hint takes the primary color.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(spannableString1).append(spannableString2)
				.append(spannableString3);
		emptyTv.setText(ssb);
	}

	@Override
	public void initData() {
		mEmptyLayout.showLoading();
		// Reset before each request, so a retry or reload starts from an empty list.
		mList = new ArrayList<Book>();
		getData();
	}

	private void getData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Task ts_message;
			ts_message = new Task(
					101,
					URLs.bookActiveCardList(SharedPrefHelper.getInstance()
							.getUserId()));
			ApiClient.getData(ts_message, handler);
		} else {
			// getData is only called from initData, which has just emptied mList, so without a
			// network the error view always appears.
			if (mList == null || mList.isEmpty()) {
				mEmptyLayout.setErrorMessage("网络连接失败");
				mEmptyLayout.showError();
			}
		}
	}

	private void initListView(String list_str) {
		try {
			BaseBean baseBean = JSON.parseObject(list_str, BaseBean.class);
			if (baseBean == null) {// 解析错误
				mEmptyLayout.showError();
			} else if (baseBean.getResult().getCode() == 1) {
				mList = JSON.parseArray(baseBean.getBody()
						.getJSONArray("activeCardDetailList").toString(),
						Book.class);
				// An empty or absent array shows the empty view with the hint text instead of the
				// list.
				if (mList == null || mList.isEmpty()) {
					mEmptyLayout.showEmpty();
				} else {
					// A new adapter is built on every load rather than updating the old one.
					mAdapter = new BookListAdapter(this);
					mAdapter.setList((ArrayList<Book>) mList);
					mListView.setAdapter(mAdapter);
					mEmptyLayout.showContentView();
				}
			} else if (baseBean.getResult().getCode() == 0) {
				mEmptyLayout.showEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mEmptyLayout.showError();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_right:
			Intent intent_activate = new Intent(this,
					BookActivateActivity.class);
			// onActivityResult checks this request code. The result code it returns is not
			// examined.
			startActivityForResult(intent_activate, Constants.ACTIVITY_REQUEST_CODE_BOOK_LIST_ACTIVATE);
			break;
		case R.id.top_title_left:
			onBackPressed();
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mEmptyLayout.showError();
				break;
			case 101:
				String list_str = (String) msg.obj;
				initListView(list_str);
				break;
			}
		}
	};

	/**
	 * Retry from the error view reloads the whole list through initData.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initData();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.ACTIVITY_REQUEST_CODE_BOOK_LIST_ACTIVATE:
			isActive = true;
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// If no activation screen has returned, the caller gets no result from here; finish alone
		// closes the screen.
		if (isActive)
			setResult(Constants.ACTIVITY_RESULT_CODE_BOOK_ACTIVATE, getIntent());
		finish();
	}
}
