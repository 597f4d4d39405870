/*
 * Posted to the UI thread by the String overload of WeiboRequestListener; it dismisses the
 * progress dialog, shows a confirmation toast and finishes the share activity.
 */
package com.we.wewei.ui.activity;

import android.widget.Toast;

class ShareSuccessRunnable implements Runnable {
	final WeiboRequestListener listener;

	ShareSuccessRunnable(final WeiboRequestListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.progressDialog.dismiss();
		Toast.makeText(listener.activity, "已分享到新浪微博", 2000).show();
		listener.activity.finish();
	}
}
