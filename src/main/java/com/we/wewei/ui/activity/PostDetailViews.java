/*
 * Holder that groups an image view, a list view and a PostContentAdapter with the
 * PostDetailActivity they belong to; it holds references only and has no behaviour.
 */
package com.we.wewei.ui.activity;

import android.widget.ImageView;
import android.widget.ListView;

class PostDetailViews {
	final PostDetailActivity activity;

	ImageView imageView;
	ListView listView;
	PostContentAdapter adapter;

	PostDetailViews(final PostDetailActivity activity, ImageView imageView, ListView listView,
			PostContentAdapter adapter) {
		super();
		this.activity = activity;
		this.imageView = imageView;
		this.listView = listView;
		this.adapter = adapter;
	}

}
