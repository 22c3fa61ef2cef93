/*
 * Disables the button and shows the remaining seconds on each tick, then re-enables it with its
 * original label when the countdown ends.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/** 获取验证码按钮的倒计时 */
public class ButtonCountDownTimer extends CountDownTimer {
	private final Button button;
	private final CharSequence text;

	public ButtonCountDownTimer(Context context, Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		// The label is captured at construction, so onFinish restores whatever the button said
		// before the countdown began.
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division shows whole seconds only: 59999 ms left → "59秒".
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
	}
}
