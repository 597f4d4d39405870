/*
 * Lazily creates one ProgressDialog per helper for the given context. showProgress reuses it,
 * updates the message and shows it only if it is not already visible, so repeated calls just
 * change the text.
 */
package com.we.wewei.ui.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度
 */
public class ProgressHelper {

	private Context context;

	public ProgressHelper(Context context) {
		this.context = context;
	}

	private ProgressDialog progressDialog;

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Cleared even when no dialog existed, so the next showProgress builds a fresh dialog.
		progressDialog = null;
	}

	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

}
