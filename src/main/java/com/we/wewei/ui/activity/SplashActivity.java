/*
 * Shows the splash layout, then starts SplashNoopTask on a new thread and starts a
 * SplashCountdownTimer given 1000L for both of its time arguments.
 */
package com.we.wewei.ui.activity;

import android.os.Bundle;

import com.we.R;

public class SplashActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Thread(new SplashNoopTask(this)).start();
		new SplashCountdownTimer(this, 1000L, 1000L).start();
	}

}
