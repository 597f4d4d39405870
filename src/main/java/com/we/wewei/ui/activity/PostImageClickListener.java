package com.we.wewei.ui.activity;

import android.content.Intent;
import android.view.View;

import com.we.wewei.model.Article;

/**
 * Opens PostImageActivity for one image. The field named activity is an adapter, and its own
 * activity field supplies the context.
 */
class PostImageClickListener implements View.OnClickListener {
	final PostListAdapter activity;
	final String fileUrl;
	final Article postSummary;

	PostImageClickListener(final PostListAdapter activity, String fileUrl,
			Article postSummary) {
		super();
		this.activity = activity;
		this.fileUrl = fileUrl;
		this.postSummary = postSummary;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.activity, PostImageActivity.class);
		intent.putExtra("fileUrl", fileUrl);
		// Article must be Serializable or Parcelable for this putExtra overload to accept it.
		intent.putExtra("postSummary", postSummary);
		activity.activity.startActivity(intent);
	}

}
