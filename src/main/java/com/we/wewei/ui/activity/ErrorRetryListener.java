/*
 * Retries the body load for the post this listener was built with when the error row is tapped;
 * PostListChildrenCallback writes the reply into the stored content adapter.
 */
package com.we.wewei.ui.activity;

import android.view.View;

import com.we.wewei.model.Article;

class ErrorRetryListener implements View.OnClickListener {

    final PostListAdapter adapter;
    final Article post;
    final PostContentAdapter contentAdapter;

    ErrorRetryListener(PostListAdapter adapter, Article post, PostContentAdapter contentAdapter) {
        this.adapter = adapter;
        this.post = post;
        this.contentAdapter = contentAdapter;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.apiManager.loadPostChildren(post.getArticleId(), null,
                new PostListChildrenCallback(this));
    }
}
