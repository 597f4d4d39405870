package com.we.wewei.ui.activity;

import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;
import com.we.wewei.model.Article;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fills the adapter with a post's comments and sets its state: 1 after an error, 2 after success.
 * Either way the list is redrawn. A reply for a post that the row no longer shows is dropped.
 */
class PostChildrenCallback implements ApiCallback {
	final PostListAdapter listAdapter;
	final PostContentAdapter adapter;
	final Article post;

	PostChildrenCallback(final PostListAdapter listAdapter, final PostContentAdapter adapter, final Article post) {
		super();
		this.listAdapter = listAdapter;
		this.adapter = adapter;
		this.post = post;
	}

	@Override
	public void onError(Map context, ApiException e) {
		if (adapter.post != post)
			return;
		adapter.state = 1;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(Map context, Object data) {
		if (adapter.post != post)
			return;
		// 加载评论
		adapter.children = (ArrayList<Article>) data;
		adapter.state = 2;
		adapter.notifyDataSetChanged();
		// 将获取到的评论缓存起来
		BaseActivity.objectCache.save("post_children-"
				+ post.getArticleId(), adapter.children);
	}
}
