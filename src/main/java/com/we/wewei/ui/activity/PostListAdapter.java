/*
 * Builds one page per post summary held by the activity; each page is a ListView whose header is
 * the post's cover image and whose body is a PostContentAdapter. A new page sizes its loading and
 * error placeholders to fill the height left below the header. Each bind then points the page at
 * the post, scrolls it to the top, and takes the cover from the image cache or the data loader. It
 * fills the body from the object cache or starts a network load.
 */
package com.we.wewei.ui.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.we.R;
import com.we.wewei.FileNameUtils;
import com.we.wewei.model.Article;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

class PostListAdapter extends BaseAdapter {

    final PostDetailActivity activity;

    PostListAdapter(PostDetailActivity activity) {
        this.activity = activity;
    }


    public int getCount() {
        // A null summary list counts as empty.
        return activity.postSummaries == null ? 0 : activity.postSummaries.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        Article post = (Article) activity.postSummaries.get(position);
        View view;
        ImageView imgView;
        ListView contentView;
        PostContentAdapter contentAdapter;
        if (convertView == null) {
            // The header defaults to half the screen height unless its layout declares a positive
            // height; on a 1920 pixel screen with no declared height the header gets 960 and each
            // placeholder the remaining 960.
            int imgHeight = activity.screenHeight / 2;
            LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
            contentView = (ListView) inflater.inflate(R.layout.post_detail_content, parent, false);
            view = inflater.inflate(R.layout.post_detail_header, contentView, false);
            ViewGroup.LayoutParams headerParams = view.getLayoutParams();
            if (headerParams != null && headerParams.height > 0) {
                imgHeight = headerParams.height;
            } else {
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        imgHeight));
            }
            imgView = (ImageView) view.findViewById(R.id.post_detail_top_img);
            contentView.addHeaderView(view);
            contentView.setOnScrollListener(new ListScrollListener(this));
            contentAdapter = new PostContentAdapter(activity);
            int contentHeight = activity.screenHeight - imgHeight;
            // Inflated without a parent, so the layout's own params may be absent; new list params
            // are built in that case, otherwise width and height are overwritten.
            View loading = inflater.inflate(R.layout.loading, null, false);
            ViewGroup.LayoutParams loadingParams = loading.getLayoutParams();
            if (loadingParams == null) {
                loadingParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, contentHeight);
            } else {
                loadingParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                loadingParams.height = contentHeight;
            }
            loading.setLayoutParams(loadingParams);
            View error = inflater.inflate(R.layout.load_error, null, false);
            ViewGroup.LayoutParams errorParams = error.getLayoutParams();
            if (errorParams == null) {
                errorParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, contentHeight);
            } else {
                errorParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                errorParams.height = contentHeight;
            }
            error.setLayoutParams(errorParams);
            // PostContentAdapter replaces this listener with a RetryLoadListener whenever it draws
            // the error row.
            error.setOnClickListener(new ErrorRetryListener(this, post, contentAdapter));
            contentAdapter.loadingView = loading;
            contentAdapter.errorView = error;
            contentView.setAdapter(contentAdapter);
            view = contentView;
            // The holder is tagged on the ListView, the view this method returns, so a recycled
            // convertView carries it.
            view.setTag(new PostDetailViews(activity, imgView, contentView, contentAdapter));
        } else {
            view = convertView;
        }
        PostDetailViews viewHolder = (PostDetailViews) view.getTag();
        imgView = viewHolder.imageView;
        contentView = viewHolder.listView;
        contentAdapter = viewHolder.adapter;
        // Must be set before the cache check below, since the body's title and tail rows and
        // ChildrenLoadCallback read the post from the adapter.
        contentAdapter.post = post;
        // scroll back to the top of the reused list
        contentView.setSelection(0);
        contentView.setStackFromBottom(true);
        contentView.setStackFromBottom(false);
        String imgUrl = post.getImageUrl();
        imgView.setOnClickListener(new PostImageClickListener(this,
                imgUrl, post));

        Bitmap bmp = null;
        // The cover is requested at the 640_470 size, and the same suffixed name is the image
        // cache key.
        String fileName = FileNameUtils.insertSuffix(imgUrl, "640_470");
        bmp = BaseActivity.imageCache.getBitmap(fileName);
        if (bmp == null) {
            imgView.setImageBitmap(null);
            Map binder = new Hashtable();
            binder.put("imageView", imgView);
            activity.dataLoader.download(binder,
                    fileName);
        } else {
            imgView.setImageBitmap(bmp);
        }
        // Same key form that ChildrenLoadCallback and PostListChildrenCallback save under.
        String cacheKey = new StringBuilder("post_children-")
                .append(post.getArticleId()).toString();
        ArrayList children = (ArrayList) BaseActivity.objectCache.load(cacheKey);
        // On a cache hit the body shows at once. On a miss the row shows loading until
        // PostChildrenCallback fills the adapter with the reply.
        if (children == null) {
            contentAdapter.state = 0;
            contentAdapter.notifyDataSetChanged();
            BaseActivity.apiManager.loadPostChildren(post.getArticleId(), null,
                    new PostChildrenCallback(this, contentAdapter, post));
        } else {
            contentAdapter.children = children;
            contentAdapter.state = 2;
            contentAdapter.notifyDataSetChanged();
        }
        return contentView;
    }
}
