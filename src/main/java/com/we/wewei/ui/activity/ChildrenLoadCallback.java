package com.we.wewei.ui.activity;

import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;

import java.util.ArrayList;
import java.util.Map;

class ChildrenLoadCallback implements ApiCallback {

    final RetryLoadListener holder;

    ChildrenLoadCallback(RetryLoadListener holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Map binder, ApiException e) {
        holder.adapter.state = 1;
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Map binder, Object data) {
        // Children are stored before state becomes 2. They are then cached under the key
        // PostListAdapter reads, so binding this post again skips the request.
        holder.adapter.children = (ArrayList) data;
        holder.adapter.state = 2;
        holder.adapter.notifyDataSetChanged();
        BaseActivity.objectCache.save("post_children-"
                + holder.adapter.post.getArticleId(),
                holder.adapter.children);
    }
}
