/*
 * Negative-button handler for a dialog on the microblog share screen; it only cancels the dialog,
 * and the stored activity is not touched.
 */
package com.we.wewei.ui.activity;

import android.content.DialogInterface;

class MicroBlogCancelListener implements DialogInterface.OnClickListener {
	final ShareToMicroBlogActivity activity;

	MicroBlogCancelListener(final ShareToMicroBlogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
