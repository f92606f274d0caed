/*
 * Runs the phone-number registration screen. Each keystroke re-checks the three fields and enables
 * the submit button only when all are non-empty. The code button checks the number and requests a
 * verification code; the submit button validates the inputs and posts the registration with an
 * encrypted password. Both requests go through ApiClient with the shared handler, which routes
 * replies by message code: 2 for register, 22 for the code request, 0 for failure. A successful
 * registration stores the credentials and user id in SharedPrefHelper and finishes with the login
 * result code.
 */
package com.allenex.app.bookqa.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.utils.CryptoUtil;
import com.allenex.app.bookqa.view.setting.WebViewActivity;
import com.allenex.app.bookqa.view.user.utils.DataAES;
import com.allenex.app.bookqa.view.user.utils.MyCountTimer;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.util.StringUtil;
import com.allenex.app.core.util.SystemUtils;
import com.allenex.app.core.util.UUIDUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private EditText usernameEdit;
	private EditText passwordEdit;
	private TextView validateCodeTv;
	private EditText validateEdit;
	private CheckBox licenseCheckBox;
	private Button mButton;

	/**
	 * Snapshots of the inputs taken in initData; username is also refreshed, trimmed, when a code
	 * is requested, and is the value saved on success.
	 */
	private String username, password, validateCode, machineSign;
	/**
	 * Set on each click of the register or code button so linkError can tell which request a code
	 * 0 failure belongs to.
	 */
	private boolean isGetValidateCode = false;
	private MyCountTimer timeCount;
	/**
	 * Launch intent, captured in initData and handed back through setResult after a successful
	 * registration.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		initView();
	}

	// 初始化控件
	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this)
				.visible();
		aq.id(R.id.top_title_text).text("注册");

		usernameEdit = aq.id(R.id.username).getEditText();
		passwordEdit = aq.id(R.id.password).getEditText();
		validateEdit = aq.id(R.id.validate).getEditText();
		// Each field gets its own TextChange, and every one of them re-reads all three fields, so
		// editing any field updates the button state.
		usernameEdit.addTextChangedListener(new TextChange());
		passwordEdit.addTextChangedListener(new TextChange());
		validateEdit.addTextChangedListener(new TextChange());
		// 验证码
		validateCodeTv = aq.id(R.id.user_register_valedate).clicked(this)
				.getTextView();
		// 服务条款
		licenseCheckBox = aq.id(R.id.user_register_checkbox).getCheckBox();
		// 登录
		aq.id(R.id.login_layout).clicked(this);
		// 服务条款
		aq.id(R.id.user_register_licese).clicked(this);
		// 注册按钮
		mButton = aq.id(R.id.mBtn).getButton();
		mButton.setOnClickListener(this);
		// 获取验证码倒计时
		timeCount = new MyCountTimer(validateCodeTv, 0xfff30008, 0xff969696);
	}

	// 初始化数据
	@Override
	public void initData() {
		// Reads every field fresh on each submit, so values typed after an earlier attempt are
		// used.
		intent = getIntent();
		username = usernameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		validateCode = validateEdit.getText().toString();
		machineSign = UUIDUtil.getDeviceUUID(this);
		// validate shows its own message when a check fails, so nothing else is shown on that
		// path.
		if (validate()) {
			showProgressDialog("注册中...");
			// Only the encrypted form is sent; the plain password stays in the field and is what
			// setData stores locally.
			String pwd = DataAES.encryptAES(password,
					"YOUR_AES_KEY_16B");
			/**
			 * 参数： app appName deviceType uniqueId version machineSign
			 * password userName validateCode
			 */
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("app", SystemUtils.getPackageName(appContext));
			params.put("appName", "da-exam-app");
			params.put("deviceType", "1");
			params.put("uniqueId", SystemUtils.getIMEI(appContext));
			params.put("version", SystemUtils.getVersion(appContext));
			params.put("machineSign", machineSign);
			params.put("password", pwd);
			params.put("userName", username);
			params.put("validateCode", validateCode);
			// The sign is computed from params as filled at this point, so it must be added after
			// every other field.
			params.put("sign", CryptoUtil.sign(params));
			// Task id 2 is the code that handler case 2 treats as the registration reply.
			Task ts_register = new Task(2, URLs.register(),
					params);
			ApiClient.saveData(ts_register, handler);
		}
	}

	/**
	 * Requests a code for the current username with type "1"; id 22 routes the reply to
	 * validateResult.
	 */
	public void getValidateCode() {
		/**
		 * 参数：type mobile
		 */
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", username);
		params.put("type", "1");
		params.put("sign", CryptoUtil.sign(params));
		Task ts_validate = new Task(22,
				URLs.validate(), params);
		ApiClient.saveData(ts_validate, handler);
	}

	/**
	 * Runs the checks in order and shows only the first failing message; for example, a valid
	 * number and code with password "abc" stop at the 4-20 length rule.
	 */
	private boolean validate() {
		boolean post = false;
		boolean phonelength = checkPhoneNum();
		if (!phonelength) {
			post = false;
		} else if (StringUtil.isEmpty(validateCode)) {
			showAppMsg("验证码不能为空");
		} else if (StringUtil.isEmpty(password)) {
			showAppMsg("密码不能为空");
		} else if (password.length() < 4 || password.length() > 20) {
			showAppMsg("请输入4-20位密码");
		} else if (!licenseCheckBox.isChecked()) {
			showAppMsg("您必须同意使用条款才能注册");
		} else {
			post = true;
		}
		return post;
	}

	/**
	 * Shows a message whenever it returns false; "13812345678" passes, a 10-digit number fails the
	 * length check, and "12812345678" fails the pattern because its second digit is not in the
	 * class.
	 */
	private boolean checkPhoneNum() {
		boolean phonestate = false;
		if (StringUtil.isEmpty(username)) {
			showAppMsg("请输入正确的手机号");
		} else if (username.length() < 11 || username.length() > 11) {
			showAppMsg("手机号格式不正确");
		} else if (username.length() == 11) {
			String phonepatStr = "^[1][3,5,7,8][0-9]{9}$";
			Pattern pat = Pattern.compile(phonepatStr);
			Matcher mat = pat.matcher(username);
			if (!mat.matches()) {
				showAppMsg("请输入正确的手机号");
			}
			return mat.matches();
		} else {
			phonestate = true;
		}
		return phonestate;
	}

	/**
	 * Runs on the thread that built the activity; msg.what matches the Task ids used above, with 0
	 * for a failed connection.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取出msg中附带的数据进行更新
			switch (msg.what) {
			case 2:
				String str = (String) msg.obj;
				setData(str);
				break;
			case 22:
				String strr = (String) msg.obj;
				LogUtils.i("Registe", strr);
				validateResult(strr);
				break;
			case 0:
				closeProgressDialog();
				linkError();
				break;

			}
		}

	};

	/**
	 * A result code of 0 shows the server's msg; any other code is treated as success and reads
	 * body.userId. A parse error or missing key shows the generic server error instead.
	 */
	private void setData(String str) {
		try {
			closeProgressDialog();
			JSONObject object = new JSONObject(str);
			JSONObject jo = object.getJSONObject("result");
			int result = jo.getInt("code");
			if (result == 0) {
				showAppMsg(jo.getString("msg"));

			} else {
				Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
				JSONObject jsonObject = object.getJSONObject("body");
				int uid = jsonObject.getInt("userId");
				SharedPrefHelper.getInstance().setLoginUsername(username);
				SharedPrefHelper.getInstance().setLoginPassword(password);
				SharedPrefHelper.getInstance().setUserId(uid);
				SharedPrefHelper.getInstance().setIsLogin(true);
				// Returns the launch intent with the login result code so the caller sees the new
				// login.
				setResult(Constants.ACTIVITY_RESULT_CODE_LOGIN, intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showAppMsg("服务器异常");
		}
	}

	private void validateResult(String str) {
		try {
			JSONObject object1 = new JSONObject(str);
			JSONObject jo = object1.getJSONObject("result");
			// Unlike setData, success here means the code read as the string "1"; only then does
			// the countdown start.
			if (jo.getString("code").equals("1")) {
				timeCount.start();
				showAppMsg("验证码已发送");
			} else {
				showAppMsg(jo.getString("msg"));
			}
		} catch (JSONException e) {
			showAppMsg("获取验证码失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtn:// 注册Button
			isGetValidateCode = false;
			if (NetworkUtil.isNetworkAvailable(this)) {
				initData();
			} else {
				showAppMsg("请先连接网络");
			}
			break;

		case R.id.top_title_left:
			onBackPressed();
			break;

		case R.id.user_register_valedate:// 获取验证码
			// Only this path trims the number; initData takes the username untrimmed.
			username = usernameEdit.getText().toString().trim();
			if (NetworkUtil.isNetworkAvailable(this)) {
				if (checkPhoneNum()) {
					isGetValidateCode = true;
					getValidateCode();
				}

			} else {
				showAppMsg("请先连接网络");
			}
			break;

		case R.id.user_register_licese:// 服务条款

			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(Constants.APP_WEBVIEW_TITLE, "服务条款和细则");
			intent.putExtra(Constants.APP_WEBVIEW_URL,
					"http://terms.example/api/showIosTerms.html");
			startActivity(intent);
			break;

		case R.id.login_layout:
			finish();
			break;
		}

	}

	class TextChange implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			// 监听文本框内容变化的监听器
			boolean hasUsername = usernameEdit.getText().length() > 0;
			boolean hasPassword = passwordEdit.getText().length() > 0;
			boolean hasValidateCode = validateEdit.getText().length() > 0;
			// Non-short-circuit & still yields true only when all three fields have text.
			if (hasUsername & hasPassword & hasValidateCode) {
				mButton.setEnabled(true);
			} else {
				mButton.setEnabled(false);
			}
		}
	}

	/**
	 * Picks the message from the flag set by the last button click.
	 */
	private void linkError() {
		if (!isGetValidateCode) {
			showAppMsg("连接服务器失败");
		} else {
			showAppMsg("获取验证码失败");
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Constants.ACTIVITY_RESULT_CODE_LOGIN, null);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown started in validateResult so it no longer drives validateCodeTv
		// after the screen is gone.
		timeCount.cancel();
		super.onDestroy();
	}
}
