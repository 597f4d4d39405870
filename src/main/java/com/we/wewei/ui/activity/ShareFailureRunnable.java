/*
 * Posted to the UI thread by the b_2 overload of WeiboRequestListener; it dismisses the progress
 * dialog and shows an error toast.
 */
package com.we.wewei.ui.activity;

import android.widget.Toast;

class ShareFailureRunnable implements Runnable {
	final WeiboRequestListener listener;

	ShareFailureRunnable(final WeiboRequestListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.progressDialog.dismiss();
		Toast.makeText(listener.activity, "分享出错，请稍候再试", 2000).show();
	}
}
