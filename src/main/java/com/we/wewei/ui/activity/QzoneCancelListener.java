package com.we.wewei.ui.activity;

import android.content.DialogInterface;

/**
 * Only cancels; sharing stays blocked while the session is not valid.
 */
class QzoneCancelListener implements DialogInterface.OnClickListener {
	final ShareToQzoneActivity activity;

	QzoneCancelListener(final ShareToQzoneActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
