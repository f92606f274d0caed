/*
 * Login screen whose button is enabled only while both fields are non-empty. A click checks that a
 * network is available, reads the fields, MD5-hashes the password and posts a signed login
 * request. The reply comes to handler as message 1 with the response text, or as 0 on connection
 * failure, and setData parses it. On success the user is saved to UserDB and SharedPrefHelper, and
 * the activity finishes with Constants.ACTIVITY_RESULT_CODE_LOGIN. A login result passed back from
 * RegisterActivity finishes this screen with the same code.
 */
package com.allenex.app.bookqa.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.utils.CryptoUtil;
import com.allenex.app.bookqa.view.user.bean.User;
import com.allenex.app.bookqa.view.user.db.UserDB;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.util.StringUtil;
import com.allenex.app.core.util.SystemUtils;
import com.allenex.app.core.util.UUIDUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private String username;
	private String password;
	private String machineSign;
	private EditText usernameEdit;
	private EditText passwordEdit;
	Button mButton;
	/**
	 * Holds the launch intent after initData, but a register click replaces it with the
	 * RegisterActivity intent; whichever intent it holds is the one returned with the login
	 * result.
	 */
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		initView();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
		aq.id(R.id.top_title_text).text("登录");
		usernameEdit = aq.id(R.id.username).getEditText();
		passwordEdit = aq.id(R.id.password).getEditText();
		usernameEdit.addTextChangedListener(new TextChange());
		passwordEdit.addTextChangedListener(new TextChange());
		aq.id(R.id.register).clicked(this);
		mButton = aq.id(R.id.mBtn).getButton();
		mButton.setOnClickListener(this);
		// Prefills the username that setData saved after the last successful login; a null or
		// empty value leaves the field blank.
		String username = SharedPrefHelper.getInstance().getLoginUsername();
		if (username != null && !"".equals(username)) {
			usernameEdit.setText(username);
		}
	}

	@Override
	public void initData() {
		intent = this.getIntent();
		// The fields are read again on each attempt, so edits made after a failed login are picked
		// up.
		username = usernameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		machineSign = UUIDUtil.getDeviceUUID(this);
		// The request carries only this digest, never the plain password; it is computed before
		// validation, even for an empty password.
		String pwd = CryptoUtil.md5HexDigest(password, null);
		if (validate()) {
			showProgressDialog("登录中...");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("app", SystemUtils.getPackageName(appContext));
			params.put("appName", "da-bookqa-app");
			params.put("phoneOsType", "Android");
			params.put("uniqueId", SystemUtils.getIMEI(appContext));
			params.put("version", SystemUtils.getVersion(appContext));
			params.put("deviceToken", SharedPrefHelper.getInstance().getUmengDeviceToken());
			params.put("password", pwd);
			params.put("userName", username);
			// Put last because the sign is computed from the entries already in the map.
			params.put("sign", CryptoUtil.sign(params));
			// Task 1 tags the login request, and its reply arrives on handler.
			Task ts_login = new Task(1,URLs.Login1_1(), params);
			ApiClient.saveData(ts_login, handler);
		}
	}

	/**
	 * Checks the username first, so when both fields are empty only the username message shows;
	 * returns true only when both are non-empty.
	 */
	private boolean validate() {
		boolean result = false;
		if (StringUtil.isEmpty(username)) {
			showAppMsg("用户名不能为空");
		} else if (StringUtil.isEmpty(password)) {
			showAppMsg("密码不能为空");
		} else {
			result = true;
		}
		return result;
	}

	private void setData(String str) {
		try {
			closeProgressDialog();
			Log.i("LogInResult", str);
			JSONObject jo = new JSONObject(str);
			// A code of 0 is taken as wrong credentials and any other code as success. The body
			// must then hold an integer userId; if it is missing, the JSONException shows the
			// server-error message.
			int result = jo.getJSONObject("result").getInt("code");
			if (result == 0) {
				showAppMsg("用户名或者密码错误");
			} else {
				JSONObject body = jo.getJSONObject("body");
				int uid = body.getInt("userId");
				// The value under avatarImageUrl is stored both as the user's avatar URL and,
				// further down, as the access token.
				String accessToken = body.optString("avatarImageUrl");
				User user = new User();
				user.setUserId(uid);
				user.setUsername(username);
				// Stores the same MD5 hex digest that was sent to the server.
				user.setPassword(CryptoUtil.md5HexDigest(password, null));
				user.setAvatarImageUrl(accessToken);
				new UserDB(LoginActivity.this).insert(user);
				SharedPrefHelper.getInstance().setAccessToken(accessToken);
				SharedPrefHelper.getInstance().setLoginUsername(username);
				SharedPrefHelper.getInstance().setLoginPassword(password);
				SharedPrefHelper.getInstance().setUserId(uid);
				SharedPrefHelper.getInstance().setIsLogin(true);
				setResult(Constants.ACTIVITY_RESULT_CODE_LOGIN, intent);
				finish();
			}
		} catch (JSONException e) {
			showAppMsg("服务器异常");
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 0 means the connection failed, and 1 carries the raw response string in
			// obj; any other value is ignored.
			switch (msg.what) {
			case 0:
				showAppMsg("连接服务器失败");
				closeProgressDialog();
				break;
			case 1:
				String str = (String) msg.obj;
				setData(str);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtn:
			// Checking the network first means no progress dialog is opened when the device is
			// offline.
			boolean isNetWork = NetworkUtil.isNetworkAvailable(this);
			if (isNetWork) {
				initData();
			} else {
				showAppMsg("请先连接网络");
			}
			break;
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.register:
			intent = new Intent(this, RegisterActivity.class);
			// Request code 101 ties the reply to the matching case in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			// Only a login result from registration closes this screen; any other result leaves
			// the user here to log in by hand.
			if (resultCode == Constants.ACTIVITY_RESULT_CODE_LOGIN) {
				setResult(Constants.ACTIVITY_RESULT_CODE_LOGIN, intent);
				finish();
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
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			// Both fields are checked on every change because the same watcher type is attached to
			// each, so typing in either field re-evaluates the button.
			boolean hasUsername = usernameEdit.getText().length() > 0;
			boolean hasPassword = passwordEdit.getText().length() > 0;
			if (hasUsername & hasPassword) {
				mButton.setEnabled(true);
			} else {
				mButton.setEnabled(false);
			}
		}
	}
}
