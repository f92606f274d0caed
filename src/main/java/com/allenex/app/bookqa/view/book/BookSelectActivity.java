/*
 * Shows a single-choice list of subjects and enables mBtn once a row is tapped. initData fills the
 * list locally with three fixed Subject entries and hands them to SubjectAdapter, which also
 * receives mListView. A network path is defined as well: getData sends Task 5 to the card list
 * URL, and handler passes a case-5 reply to initListView, which only reacts to a parse failure by
 * showing the error view.
 */
package com.allenex.app.bookqa.view.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.api.bean.BaseBean;
import com.allenex.app.bookqa.app.BaseFragmentActivity;
import com.allenex.app.bookqa.view.book.adapter.SubjectAdapter;
import com.allenex.app.bookqa.view.main.bean.Subject;
import com.allenex.app.bookqa.widget.EmptyViewLayout;
import com.allenex.app.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BookSelectActivity extends BaseFragmentActivity {
	private ListView mListView;
	private SubjectAdapter mAdapter;
	private List<Subject> mList;
	private EmptyViewLayout mEmptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_activate_selected);
		initView();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this)
				.visible();
		aq.id(R.id.top_title_right).image(R.drawable.ic_add_selector)
				.clicked(this).invisible();
		aq.id(R.id.top_title_text).text("激活东奥题库宝典");
		mListView = aq.id(R.id.book_lv).getListView();
		// Single choice means at most one row is checked.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mEmptyLayout = new EmptyViewLayout(this, mListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The first tap on any row enables mBtn; nothing in this class disables it again.
				aq.id(R.id.mBtn).enabled(true);
				// Rebuilds the rows after the checked position changes.
				mAdapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void initData() {
		mList = new ArrayList<Subject>();
		// Builds the names 初级会计实务0 to 初级会计实务2, all with exam id 711 and subject id 213.
		for (int i = 0; i < 3; i++) {
			Subject book = new Subject();
			book.setExamId("711");
			book.setSubjectId("213");
			book.setSubjectName("初级会计实务"+i);
			mList.add(book);
		}
		// A new adapter replaces any earlier one, so a retry through mErrorClickListener rebuilds
		// the same three rows.
		mAdapter = new SubjectAdapter(this, mListView);
		mAdapter.setList((ArrayList<Subject>) mList);
		mListView.setAdapter(mAdapter);
	}

	private void getData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Task ts_message;
			// Requests the list for user id 1; the 5 matches handler's case 5.
			ts_message = new Task(5, URLs.bookActiveCardList(1));
			ApiClient.getData(ts_message, handler);
		} else {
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

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure replies change nothing on screen.
			case 0:
				break;
			case 5:
				String list_str = (String) msg.obj;
				initListView(list_str);
				break;
			}
		}
	};

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initData();
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}
}
