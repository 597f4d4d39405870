/*
 * Positive-button handler that opens OAuth2Activity with the redirect URL and client id as extras,
 * using request code 1 so that the result returns to the share activity tagged with that code.
 */
package com.we.wewei.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OAuthDialogListener implements DialogInterface.OnClickListener {
	final ShareToMicroBlogActivity activity;

	OAuthDialogListener(final ShareToMicroBlogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, OAuth2Activity.class);
		intent.putExtra("redirect_url", "http://www.publisher.example");
		intent.putExtra("client_id", "YOUR_WEIBO_APP_KEY");
		activity.startActivityForResult(intent, 1);
	}
}
