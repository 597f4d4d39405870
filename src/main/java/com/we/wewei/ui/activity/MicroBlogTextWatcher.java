/*
 * Enforces a 140-character limit on the microblog caption and keeps the remaining-count label
 * current. beforeTextChanged keeps the text it is handed, and afterTextChanged measures that text
 * against the limit, so the two calls must arrive in that order.
 */
package com.we.wewei.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class MicroBlogTextWatcher implements TextWatcher {
	final ShareToMicroBlogActivity activity;

	private boolean ignoreChanges;
	private CharSequence previousText;
	private int selectionStart;
	private int selectionEnd;

	MicroBlogTextWatcher(final ShareToMicroBlogActivity activity) {
		super();
		this.activity = activity;
		this.ignoreChanges = true;
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.editText.getSelectionStart();
		selectionEnd = activity.editText.getSelectionEnd();
		// Example: a stored length of 141 gives -1, so the range from one before the cursor to the
		// selection end is removed and the label shows 0.
		int statusLength = 140 - previousText.length();
		if (statusLength < 0) {
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			activity.editText.setText(s);
			activity.editText.setSelection(tempSelection);
			statusLength = 0;
		}
		activity.statusCountView.setText("还可以输入" + statusLength + " 字");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// no implementation
	}

}
