/*
 * Click handler bound to one image. It captures the image URL and the article summary when it is
 * created and passes them as the "fileUrl" and "postSummary" extras each time it fires.
 */
package com.we.wewei.ui.activity;

import android.content.Intent;
import android.view.View;

import com.we.wewei.model.Article;

/**
 * Opens PostImageActivity for one image. The adapter's activity supplies the context.
 */
class PostImageClickListener implements View.OnClickListener {
	final PostListAdapter adapter;
	final String fileUrl;
	final Article postSummary;

	PostImageClickListener(final PostListAdapter adapter, String fileUrl,
			Article postSummary) {
		super();
		this.adapter = adapter;
		this.fileUrl = fileUrl;
		this.postSummary = postSummary;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, PostImageActivity.class);
		intent.putExtra("fileUrl", fileUrl);
		// Article goes into the Intent as an extra, so it must be Serializable or Parcelable for
		// putExtra to accept it.
		intent.putExtra("postSummary", postSummary);
		adapter.activity.startActivity(intent);
	}

}
