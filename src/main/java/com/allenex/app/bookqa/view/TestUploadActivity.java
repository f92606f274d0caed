/*
 * Sends a single-file upload when mBtn is pressed and a network is available, then reports the
 * reply. onClick checks connectivity and calls initData, which builds a Task holding the file and
 * passes it with handler to ApiClient.saveFile. The reply comes back on handler: what 0 means
 * failure and what 1 carries the response text for setData. The screen reuses the login layout and
 * title.
 */
package com.allenex.app.bookqa.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.util.SDcardUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestUploadActivity extends BaseActivity {
	Intent intent;
	Button mButton;
	/**
	 * Created on the thread that builds the activity, so setData can show toasts and messages
	 * directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showAppMsg("连接服务器失败");
				break;
			case 1:
				String data = (String) msg.obj;
				setData(data);
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		initView();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this)
				.visible();
		aq.id(R.id.top_title_text).text("登录");
		aq.id(R.id.register).clicked(this);
		mButton = aq.id(R.id.mBtn).getButton();
		mButton.setOnClickListener(this);
		mButton.setEnabled(true);
	}

	@Override
	public void initData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		 
       getResources().getDrawable(R.drawable.ic_tiku);
		// The path comes from SDcardUtil with the fixed name test.jpg. The File itself goes into
		// params, which is why the map holds Object values rather than String.
		File file = new File( SDcardUtil.getSDPath("test.jpg"));
		LogUtils.d("SDcardUtil filepath="+SDcardUtil.getSDPath("test.jpg")+"file="+file.getPath());
        params.put("file",file);
		// The 1 passed here is the value the handler's case 1 expects.
		Task ts_upload = new Task(1,params ,URLs.testUpload());
		ApiClient.saveFile( ts_upload, handler);
	}

	private void setData(String json) {
		try {
			// The raw reply is shown first, so it is visible even when the parse below throws.
			Toast.makeText(this, ""+json, Toast.LENGTH_LONG).show();
			// Expects a top-level "data" object holding a string "info"; if either is missing, a
			// JSONException lands in the catch.
			JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
			Toast.makeText(this, ""+jsonObject.getString("info"), Toast.LENGTH_LONG).show();
			
		} catch (JSONException e) {
			showAppMsg("服务器异常");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.mBtn:
			// Without a network no Task is built and only a message is shown.
			if (NetworkUtil.isNetworkAvailable(this)) {
				initData();
			} else {
				showAppMsg("请先连接网络");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	
}
