/*
 * Restarts the body load from the error row: the adapter goes back to its loading row before the
 * request is sent, and ChildrenLoadCallback handles the reply.
 */
package com.we.wewei.ui.activity;

import android.view.View;

class RetryLoadListener implements View.OnClickListener {

    final PostContentAdapter adapter;

    RetryLoadListener(PostContentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.state = 0;
        adapter.notifyDataSetChanged();
        BaseActivity.apiManager.loadPostChildren(
                adapter.post.getArticleId(), null,
                new ChildrenLoadCallback(this));
    }
}
