/*
 * Settings screen that routes every row of the layout through one click switch: the push toggle,
 * the store rating page, feedback, the help page, the about screen, download prompts for three
 * companion apps, and logout. The push switch takes its state from SharedPrefHelper's access-push
 * flag. onCreate and initView both read that flag, so the push agent and the switch image start
 * out in step. Logout clears the local login state and user id, sends a signed request whose reply
 * is ignored, and sets isLogOut. Leaving the screen then reports Constants.SETTING_LOG_OUT to the
 * caller.
 */
package com.allenex.app.bookqa.view.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.app.BaseFragmentActivity;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.utils.CryptoUtil;
import com.allenex.app.bookqa.view.main.utils.ToastUtils;
import com.allenex.app.core.util.SystemUtils;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

public class SettingActivity extends BaseFragmentActivity{

	private MaterialDialog mMaterialDialog;
	private MaterialDialog alertDialog;

	private PushAgent pushAgent;
	private ToastUtils toastUtils;
	/**
	 * Set only when the user confirms logout. onBackPressed and onDestroy read it to decide
	 * whether to return the logout result code.
	 */
	private boolean isLogOut = false;

	// 退出登录请求的回调，结果不做处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_set);
		toastUtils = new ToastUtils(this);
		pushAgent = PushAgent.getInstance(this);
		pushAgent.onAppStart();
		// Applies the stored preference to the push agent each time the screen opens, so the
		// agent's state matches the switch image that initView sets from the same flag.
		if (SharedPrefHelper.getInstance().getIsAccessPush()) {
			pushAgent.enable();
		} else {
			pushAgent.disable();
		}
		initView();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
		aq.id(R.id.iv_class).clicked(this);
		aq.id(R.id.iv_dayi).clicked(this);
		aq.id(R.id.iv_continue_education).clicked(this);
		aq.id(R.id.ll_advice).clicked(this);
		aq.id(R.id.ll_commonthing).clicked(this);
		aq.id(R.id.ll_about_us).clicked(this);
		aq.id(R.id.ll_quit).clicked(this);
		aq.id(R.id.top_title_text).text("设置");
		aq.id(R.id.push_iv).clicked(this);
		aq.id(R.id.ll_order).clicked(this);
		if (SharedPrefHelper.getInstance().getIsAccessPush()) {
			aq.id(R.id.push_iv).image(R.drawable.set_button_on);
		} else {
			aq.id(R.id.push_iv).image(R.drawable.set_button_off);
		}
		// The logout row is shown only for a logged-in user, and the click handler checks the
		// login flag again before it opens the confirm dialog.
		if (SharedPrefHelper.getInstance().isLogin()){
			aq.id(R.id.ll_quit).visibility(View.VISIBLE);
		}else{
			aq.id(R.id.ll_quit).visibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_iv:// 推送开关
			// The stored flag is the only record of the switch state, so each click reads it,
			// flips it and updates the agent and the image together; the next click then takes the
			// other branch.
			if (SharedPrefHelper.getInstance().getIsAccessPush()) {
				pushAgent.disable();
				SharedPrefHelper.getInstance().setIsAccessPush(false);
				aq.id(R.id.push_iv).image(R.drawable.set_button_off);
			} else {
				SharedPrefHelper.getInstance().setIsAccessPush(true);
				aq.id(R.id.push_iv).image(R.drawable.set_button_on);
				pushAgent.enable();
			}
			break;
		case R.id.ll_order:// 一键好评 直接跳至应用商店
			giveFavor();
			break;
		case R.id.ll_advice:// 意见反馈
			Intent intent_feedback = new Intent(SettingActivity.this, FeedBackActivity.class);
			startActivity(intent_feedback);
			break;
		case R.id.ll_commonthing:// 常见问题，跳至网页
			Intent intent_help = new Intent(SettingActivity.this, WebViewActivity.class);
			intent_help.putExtra(Constants.APP_WEBVIEW_TITLE, "常见问题");
			// The help page URL is built from the app's version name plus a fixed second argument
			// passed to URLs.questionHelp.
			intent_help.putExtra(Constants.APP_WEBVIEW_URL, URLs.questionHelp(SystemUtils.getVersion(SettingActivity.this),"1"));
			startActivity(intent_help);
			break;
		case R.id.ll_about_us:// 关于我们
			Intent intent_about = new Intent(SettingActivity.this, AboutActivity.class);
			startActivity(intent_about);
			break;
		case R.id.iv_class: // 下载课堂应用
			downloadDialog("示例课堂应用", "http://downloads.example/app/classroom_aphone.apk");
			break;
		case R.id.iv_dayi:// 下载题库应用
			downloadDialog("示例题库应用", "http://assets.example/apk/tiku_aphone.apk");
			break;
		case R.id.iv_continue_education: // 下载继续教育
			downloadDialog("示例继教应用", "http://downloads.example/app/jxjy_aphone.apk");
			break;
		case R.id.ll_quit:// 退出登录
			if (SharedPrefHelper.getInstance().isLogin()) {
				exitLogin();
			}
			break;
		case R.id.top_title_left:// 返回上层
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @描述:显示下载对话框
	 */
	private void downloadDialog(String str, final String url) {
		// Each call builds a new dialog and assigns it to alertDialog, and both button listeners
		// dismiss through that field, so they act on the dialog most recently shown.
		alertDialog = new MaterialDialog(SettingActivity.this);
		alertDialog.setTitle("提示");
		alertDialog.setMessage("是否确定下载"+str);
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hands the APK URL to whichever app handles ACTION_VIEW for it; the dialog is
				// dismissed only after startActivity returns.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);   
				intent.setData(content_url);  
				startActivity(intent);
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * 
	 * @描述:送我一个好评
	 */
	private void giveFavor() {
		// If no app on the device handles the market scheme, startActivity throws
		// ActivityNotFoundException, which is only logged, so the click has no visible effect.
		try {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void exitLogin() {
		// The positive button's listener reads mMaterialDialog, so this chained call must assign
		// the field before show() and before any click can happen.
		mMaterialDialog=new MaterialDialog(SettingActivity.this).setTitle("退出登录?").setMessage("确定退出登录？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						aq.id(R.id.ll_quit).visibility(View.GONE);
						mMaterialDialog.dismiss();
						SharedPrefHelper instance = SharedPrefHelper.getInstance();
						// Local logout happens before the request is sent, so the app is logged
						// out locally whatever the server replies.
						instance.setIsLogin(false);
						isLogOut = true;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("app", SystemUtils.getPackageName(appContext));
						params.put("appName", "da-bookqa-app");
						params.put("uniqueId", SystemUtils.getIMEI(appContext));
						params.put("version", SystemUtils.getVersion(appContext));
						params.put("userId", SharedPrefHelper.getInstance().getUserId() + "");
						// Reset only after the old id has been copied into params; reset earlier,
						// the request would carry 0 instead of the user's id.
						instance.setUserId(0);
						params.put("deviceToken", SharedPrefHelper.getInstance().getUmengDeviceToken());
						params.put("phoneOsType", "Android");
						// The sign is computed from the map as it stands here, so it is put last;
						// any entry added after it would not be covered.
						params.put("sign", CryptoUtil.sign(params));
						// Task 17 tags the logout request, and its reply goes to handler, which
						// does nothing with it.
						Task task = new Task(17, URLs.Log_out(), params);
						ApiClient.saveData(task, handler);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
				mMaterialDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also sets the logout result for ways of closing the screen that do not go through
		// onBackPressed.
		if (isLogOut) {
			setResult(Constants.SETTING_LOG_OUT);
		}
	}

	@Override
	public void onBackPressed() {
		// 结果须在finish之前设置，否则调用方收不到
		if (isLogOut) {
			setResult(Constants.SETTING_LOG_OUT);
		}
		finish();
	}
}
