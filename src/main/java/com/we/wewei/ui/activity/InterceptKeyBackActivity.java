/*
 * Turns the back key into a two-press exit. The first press records the time and shows a toast. A
 * second press within 5000 ms broadcasts "background" and ends the process with System.exit.
 */
package com.we.wewei.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 处理按2次才退出的逻辑
 */
public abstract class InterceptKeyBackActivity extends BaseActivity {

	private long lastBackPressTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			// lastBackPressTime starts at 0, so the first press always takes the toast branch. A
			// press 6 seconds after the last one also restarts the cycle.
			if ((now - lastBackPressTime) < 5000) {

				Intent intent = new Intent();
				intent.setAction("background");
				// Received by every live BaseActivity, since each registers for this action.
				sendBroadcast(intent);
				System.exit(0);

				InterceptKeyBackActivity.this.finish();

			} else {
				lastBackPressTime = now;
				Toast.makeText(InterceptKeyBackActivity.this, "再按一次将退出“WE微杂志”", Toast.LENGTH_SHORT).show();
			}
			// The back key is consumed in both branches, so the default finish never happens.
			rt = true;
		} else {
			rt = super.onKeyDown(keyCode, event);
		}

		return rt;
	}

}
