/*
 * Activates a book gift card: the user types a card number, presses mBtn, and the number is sent
 * with device and user details to the activation URL. onClick first measures messageHeight and
 * checks connectivity. initData then validates the number and sends a signed Task 100 through
 * ApiClient.saveData, and handler passes the reply to setData or reports failure on what 0. On
 * success the activity flags the main book list for refresh, returns
 * ACTIVITY_RESULT_CODE_BOOK_ACTIVATE to its caller and finishes.
 */
package com.allenex.app.bookqa.view.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.utils.CryptoUtil;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.util.StringUtil;
import com.allenex.app.core.util.SystemUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookActivateActivity extends BaseActivity {
	Intent intent;
	private EditText cardNumEdit;
	Button mButton;
	/**
	 * Vertical offset given to every showAppMsg call, filled in onClick from the measured heights
	 * of the title bar and the top layout. It stays 0 until mBtn is first pressed.
	 */
	private int messageHeight;
	private String cardNum;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showAppMsg("连接服务器失败", messageHeight);
				cardNumEdit.setEnabled(true);
				break;
			case 100:
				String data = (String) msg.obj;
				setData(data);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_activate);
		initView();
	}

	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this)
				.visible();
		aq.id(R.id.top_title_text).text("激活随书赠卡");
		cardNumEdit = aq.id(R.id.book_card_num_et).getEditText();
		cardNumEdit.addTextChangedListener(new TextChange());
		aq.id(R.id.register).clicked(this);
		mButton = aq.id(R.id.mBtn).getButton();
		mButton.setOnClickListener(this);
	}

	public void initData() {
		// Kept in the field so setData can return this same Intent with setResult.
		intent = getIntent();
		cardNum = cardNumEdit.getText().toString();
		if (validate()) {
			// Locked while the request runs. setData and the failure case 0 unlock it again.
			cardNumEdit.setEnabled(false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("app", SystemUtils.getPackageName(appContext));
			params.put("appName", "da-exam-app");
			params.put("deviceType", "1");
			params.put("uniqueId", SystemUtils.getIMEI(appContext));
			params.put("version", SystemUtils.getVersion(appContext));
			params.put("cardNo", cardNum);
			params.put("userId",""+SharedPrefHelper.getInstance().getUserId());
			// sign is computed while the map still lacks a "sign" key, so the signature covers
			// only the seven fields above; adding the key earlier would make it part of its own
			// input.
			params.put("sign", CryptoUtil.sign(params));
			// The 100 here matches handler's case 100.
			Task ts_activate = new Task(100, URLs.bookActiveCard(), params);
			ApiClient.saveData(ts_activate, handler);
		}
	}

	private boolean validate() {
		if (StringUtil.isEmpty(cardNum)) {
			showAppMsg("卡号不能为空", messageHeight);
			return false;
		}
		return true;
	}

	private void setData(String str) {
		try {
			cardNumEdit.setEnabled(true);
			JSONObject jo = new JSONObject(str);
			// The reply must hold a "result" object with an int "code"; a missing key throws
			// JSONException and shows the server error message.
			int result = jo.getJSONObject("result").getInt("code");
			// Only code 0 counts as failure: {"result":{"code":0,"msg":"x"}} shows x and leaves
			// the screen open, while code 1 or any other non-zero value is treated as success.
			if (result == 0) {
				showAppMsg(jo.getJSONObject("result").getString("msg"),
						messageHeight);
			} else {
				// Sets the flag that tells the main book list to reload.
				SharedPrefHelper.getInstance().setIsRefreshMainBookList(true);
				showAppMsg("激活成功", messageHeight);
				Toast.makeText(this, "激活成功", Toast.LENGTH_LONG).show();
				setResult(Constants.ACTIVITY_RESULT_CODE_BOOK_ACTIVATE, intent);
				finish();
			}
		} catch (JSONException e) {
			showAppMsg("服务器异常", messageHeight);
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.mBtn:
			// Measured here rather than in onCreate because views have no measured size until
			// layout has run.
			messageHeight = findViewById(R.id.top_title_bar_layout)
					.getMeasuredHeight()
					+ findViewById(R.id.book_active_top_layout)
							.getMeasuredHeight();
			if (NetworkUtil.isNetworkAvailable(this)) {
				initData();
			} else {
				showAppMsg("请先连接网络", messageHeight);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	class TextChange implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean isChanged = false;
			// Enables mButton whenever the field holds at least one character and disables it when
			// cleared, so an empty number normally cannot be submitted; validate still checks it.
			if (cardNumEdit.getText().length() > 0) {
				isChanged = true;
			} else {
				isChanged = false;
			}
			if (isChanged) {
				mButton.setEnabled(true);
			} else {
				mButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
