/*
 * Records the tapped summary's absolute index as the activity's curIndex before calling
 * finishWithResult.
 */
package com.we.wewei.ui.activity;

import android.view.View;

class PostNavItemClickListener implements View.OnClickListener {
	final PostNavAdapter adapter;
	final int position;

	PostNavItemClickListener(final PostNavAdapter adapter, final int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.curIndex = position;
		adapter.activity.finishWithResult();
	}

}
