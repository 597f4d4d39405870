/*
 * Implements com.weibo.sdk.android.net.g, whose two a overloads each post a Runnable to the
 * activity's UI thread: ShareFailureRunnable for the b_2 overload and ShareSuccessRunnable for the
 * String one.
 */
package com.we.wewei.ui.activity;

import com.weibo.sdk.android.b_2;

class WeiboRequestListener implements com.weibo.sdk.android.net.g {
	final ShareToMicroBlogActivity activity;

	WeiboRequestListener(final ShareToMicroBlogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void a(b_2 arg0) {
		Runnable failure = new ShareFailureRunnable(this);
		activity.runOnUiThread(failure);

	}

	@Override
	public void a(String arg0) {
		Runnable success = new ShareSuccessRunnable(this);
		activity.runOnUiThread(success);
	}

}
