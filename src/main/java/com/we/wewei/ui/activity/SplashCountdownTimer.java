package com.we.wewei.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;

/**
 * Opens the home page and closes the splash when the countdown ends.
 */
class SplashCountdownTimer extends CountDownTimer {

	final SplashActivity activity;

	SplashCountdownTimer(SplashActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		activity.startActivity(new Intent(activity, HomeActivity.class));
		activity.finish();
	}
}
