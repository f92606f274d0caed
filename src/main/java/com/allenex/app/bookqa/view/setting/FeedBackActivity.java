/*
 * Sends user feedback. The send button in the title bar runs initData, which posts the typed text,
 * and the handler passes the reply on to setData. The text field is disabled while a request is
 * pending and re-enabled by either reply path.
 */
package com.allenex.app.bookqa.view.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.api.bean.BaseBean;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.core.util.StringUtil;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {
	private EditText contentEdit;
	private TextView loginBtn;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback);
		initView();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
		aq.id(R.id.top_title_right).text("发送").clicked(this).visible();
		aq.id(R.id.top_title_text).text("意见反馈");
		contentEdit = aq.id(R.id.content).getEditText();
	}

	@Override
	public void initData() {
		content = contentEdit.getText().toString();

		// StringUtil decides what counts as empty. On empty input only a message is shown and
		// nothing is sent.
		if (StringUtil.isEmpty(content)) {
			showAppMsg("反馈内容不能为空");
		} else {
			contentEdit.setEnabled(false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", content);
			// The task number 15 is the same value as the msg.what case that the handler passes to
			// setData.
			Task ts_feedback = new Task(15, URLs.feedback(), params);
			ApiClient.saveData(ts_feedback, handler);
		}
	}

	/**
	 * Created on the main thread when the activity is constructed, so its messages run on the UI
	 * thread. A what of 0 is shown as a connection failure, and what values other than 0 and 15
	 * are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				contentEdit.setEnabled(true);
				showAppMsg("连接服务器失败");
				break;
			case 15:
				String str_other = (String) msg.obj;
				setData(str_other);
				break;
			}
		}
	};

	private void setData(String str) {
		contentEdit.setEnabled(true);

		// Only result code 1 shows the success toast and leaves the page; other codes just leave
		// the field re-enabled. Any exception thrown while parsing or reading the code ends in the
		// server error message.
		try {
			BaseBean baseBean = JSON.parseObject(str, BaseBean.class);
			if (baseBean != null) {
				if (baseBean.getResult().getCode() == 1) {
					Toast.makeText(this, "反馈成功!", Toast.LENGTH_SHORT).show();
					onBackPressed();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showAppMsg("服务器异常");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.top_title_right:
			initData();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
