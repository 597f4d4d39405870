/*
 * Applies the reply to a retry started by RetryLoadListener to the content adapter behind it: an
 * error switches the adapter to its error row, and a success installs the returned list and shows
 * it, each only if the adapter still shows the same post.
 */
package com.we.wewei.ui.activity;

import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;
import com.we.wewei.model.Article;

import java.util.ArrayList;
import java.util.Map;

class ChildrenLoadCallback implements ApiCallback {

    final RetryLoadListener holder;
    /** The post asked for; a reply that comes after the row shows another post is dropped. */
    final Article post;

    ChildrenLoadCallback(RetryLoadListener holder) {
        this.holder = holder;
        this.post = holder.adapter.post;
    }

    @Override
    public void onError(Map binder, ApiException e) {
        if (holder.adapter.post != post)
            return;
        holder.adapter.state = 1;
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Map binder, Object data) {
        if (holder.adapter.post != post)
            return;
        holder.adapter.children = (ArrayList) data;
        holder.adapter.state = 2;
        holder.adapter.notifyDataSetChanged();
        // Saved under the key PostListAdapter looks up, so the next bind of this post skips the
        // network.
        BaseActivity.objectCache.save("post_children-"
                + holder.adapter.post.getArticleId(),
                holder.adapter.children);
    }
}
