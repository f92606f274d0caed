/*
 * Shows the about page: the app version, plus tappable rows that open web pages, a QR-code popup,
 * a call confirmation and a copy-email popup. Every click, including those from inside the QR
 * popup, goes through one onClick switch on the view id. The popups and the dialog builder are
 * created on first use and kept in fields for reuse. Back closes the QR popup first and only then
 * leaves.
 */
package com.allenex.app.bookqa.view.setting;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.app.BaseFragmentActivity;
import com.allenex.app.bookqa.view.setting.update.utils.PushPicToPhoto;
import com.allenex.app.core.util.SystemUtils;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseFragmentActivity {
	private LinearLayout linearLayout_weibo;
	private LinearLayout linearLayout_weixin;
	private LinearLayout linearLayout_mobile_allenex;
	private TextView textView_phoneNumber;
	private TextView textView_email;
	/**
	 * Set in onCreate before any click can build the QR popup, which uses it to inflate its
	 * layout.
	 */
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;
	private AlertDialog.Builder alertDialog;
	private PopupWindow copyPop;
	private String mimeType = "text/html";
	private String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		layoutInflater = LayoutInflater.from(this);
		initView();
		initData();
	}

	@Override
	public void initView() {

		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
		aq.id(R.id.top_title_right).clicked(this);
		aq.id(R.id.top_title_text).text("关于我们");

		linearLayout_mobile_allenex = (LinearLayout) findViewById(R.id.about_us_mobile_allenex);
		linearLayout_mobile_allenex.setOnClickListener(this);
		linearLayout_weibo = (LinearLayout) findViewById(R.id.about_us_layout_weibo);
		linearLayout_weibo.setOnClickListener(this);
		linearLayout_weixin = (LinearLayout) findViewById(R.id.about_us_layout_weixin);
		linearLayout_weixin.setOnClickListener(this);
		// 长按保存公众号二维码图片
		linearLayout_weixin.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.abort_us_weixin);
				PushPicToPhoto.pushPic(AboutActivity.this, bitmap);
				return true;
			}
		});

		textView_phoneNumber = (TextView) findViewById(R.id.about_us_phoneNumber);
		textView_phoneNumber.setOnClickListener(this);
		textView_email = (TextView) findViewById(R.id.about_us_email);
		textView_email.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// The app_version string carries a literal "%d" token, which is replaced by the version
		// text from SystemUtils.
		aq.id(R.id.app_version).text(getResources().getString(R.string.app_version).replace("%d", SystemUtils.getVersion(this)));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us_mobile_allenex:
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_VIEW);
			Uri content_url1 = Uri.parse("http://m.company.example");
			intent1.setData(content_url1);
			startActivity(intent1);
			break;

		case R.id.about_us_layout_weibo:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://weibo.com/exampleaccount");
			intent.setData(content_url);
			startActivity(intent);
			break;

		case R.id.about_us_layout_weixin:
			initWeixinPictrue();
			break;

		case R.id.about_us_phoneNumber:
			callDialog();
			break;

		case R.id.about_us_email:
			copyPopWindow(v);
			break;

		// The popup's about_us_weixin_base layout has this activity as its click listener, so
		// tapping it closes the popup.
		case R.id.about_us_weixin_base:
			popupWindow.dismiss();
			break;

		case R.id.top_title_left:
			onBackPressed();
			break;

		default:
			break;

		}
	}

	private void callDialog() {

		// The builder is configured only once. Later calls call show on it again, and Builder.show
		// creates a fresh dialog from the same settings each time.
		if (alertDialog == null) {

			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("提示");
			alertDialog.setMessage("是否确定拨打？");
			alertDialog.setNegativeButton("取消", null);
			alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call at once instead of opening the dialer, and it
					// needs the CALL_PHONE permission. The number is read from the text view at
					// tap time.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textView_phoneNumber.getText().toString()));
					startActivity(intent);
				}
			});
			alertDialog.create().show();
		} else {
			alertDialog.show();
		}

	}

	private void initWeixinPictrue() {
		// Built once at full-screen size. Later taps only show the same window again.
		if (popupWindow == null) {

			popupWindow = new PopupWindow(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			View view = layoutInflater.inflate(R.layout.setting_weixin, null);
			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.about_us_weixin_base);
			relativeLayout.setOnClickListener(this);
			popupWindow.setContentView(view);
		}
		// showAtLocation needs a view from this window as its anchor. about_us_base is used,
		// centred with no offset.
		popupWindow.showAtLocation((View) findViewById(R.id.about_us_base), Gravity.CENTER, 0, 0);
	}

	@SuppressWarnings("deprecation")
	private void copyPopWindow(View view) {

		if (copyPop == null) {
			copyPop = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			View contentView = LayoutInflater.from(this).inflate(R.layout.app_copy_popwindow, null);
			copyPop.setContentView(contentView);
			// The cancel and copy handlers are attached only when the popup is first built. Both
			// reach the popup through the copyPop field to close it.
			TextView cancle = (TextView) contentView.findViewById(R.id.copy_pop_cancle);
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					copyPop.dismiss();
				}
			});
			TextView copy = (TextView) contentView.findViewById(R.id.copy_pop_copy);
			copy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If copying through android.content.ClipboardManager throws any Exception,
					// the same text is copied through the older android.text.ClipboardManager.
					// That older type is why deprecation warnings are suppressed.
					try {
						ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						cmb.setText(textView_email.getText().toString());
						Toast.makeText(AboutActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
						copyPop.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						cmb.setText(textView_email.getText().toString());
						Toast.makeText(AboutActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
						copyPop.dismiss();
					}

				}
			});

		}

		// Places the popup at the view's horizontal middle, 50 px above its top edge, in screen
		// coordinates. For example, a 200 px wide view at (100, 600) gives (200, 550). With
		// NO_GRAVITY these are absolute offsets.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		copyPop.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2, location[1] - 50);
	}

	private void copyEmailAddress() {

	}

	@Override
	public void onBackPressed() {
		// When the QR popup is showing, back only closes it; the activity finishes only when that
		// popup is not up.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			finish();
		}
	}
}
