/*
 * Positive-button handler of the bind prompt. It starts a Tencent login for the activity with the
 * listed permission scopes and passes a QzoneAuthCallback built around this listener.
 */
package com.we.wewei.ui.activity;

import android.content.DialogInterface;

class QzoneAuthListener implements DialogInterface.OnClickListener {
	final ShareToQzoneActivity activity;

	QzoneAuthListener(final ShareToQzoneActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.tencent.login(activity,
				"get_simple_userinfo, add_share, add_topic, upload_pic",
				new QzoneAuthCallback(this));
	}
}
