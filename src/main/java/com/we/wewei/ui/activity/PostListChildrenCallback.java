/*
 * Completes a retry started by ErrorRetryListener. A failure puts the held content adapter in its
 * error state. A success installs the returned list, switches the adapter to loaded and caches the
 * list under the retried post's id.
 */
package com.we.wewei.ui.activity;

import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;

import java.util.ArrayList;
import java.util.Map;

class PostListChildrenCallback implements ApiCallback {

    final ErrorRetryListener holder;

    PostListChildrenCallback(ErrorRetryListener holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Map binder, ApiException e) {
        holder.contentAdapter.state = 1;
        holder.contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Map binder, Object data) {
        holder.contentAdapter.children = (ArrayList) data;
        holder.contentAdapter.state = 2;
        holder.contentAdapter.notifyDataSetChanged();
        BaseActivity.objectCache.save("post_children-"
                + holder.post.getArticleId(),
                holder.contentAdapter.children);
    }
}
