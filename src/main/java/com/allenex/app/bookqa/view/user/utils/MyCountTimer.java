/*
 * Runs a 60-second countdown on a verification-code button, ticking once a second. Each tick
 * disables the button, uses the timing colour and shows the whole seconds left. At the end the
 * button is enabled again in the normal colour.
 */
package com.allenex.app.bookqa.view.user.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：60秒内按钮不可用并显示剩余秒数，结束后可重新获取
 */
public class MyCountTimer extends CountDownTimer {

	private TextView btn;
	private int normalColor;
	private int timingColor;

	public MyCountTimer(TextView btn, int normalColor, int timingColor) {
		super(60 * 1000, 1000);
		this.btn = btn;
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setTextColor(timingColor);
		// Integer division rounds down: 59800 ms left shows as 59.
		btn.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setTextColor(normalColor);
		btn.setText("重新获取");
	}
}
