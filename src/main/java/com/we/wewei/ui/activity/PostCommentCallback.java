/*
 * ApiCallback that receives the extra posts PostDetailActivity requests as the user pages near the
 * end. onSuccess appends the returned posts, except the one currently shown, to postSummaries. It
 * then moves preCursor and nextCursor to the first and last returned positions and refreshes the
 * "n/total" indicator and the adapter. A null or empty result shows a "no more" toast instead.
 * onError shows a network toast for ApiException.NETWORK_ERROR and otherwise a message looked up
 * by the error code.
 */
package com.we.wewei.ui.activity;

import android.widget.Toast;

import com.we.wewei.ErrorMessages;
import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;
import com.we.wewei.model.Article;

import java.util.List;
import java.util.Map;

class PostCommentCallback implements ApiCallback {

    final PostDetailActivity activity;

    PostCommentCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    public void onError(Map<String, Object> params, ApiException e) {
        // The == check means only the shared NETWORK_ERROR instance gets the network message;
        // every other exception goes through ErrorMessages by its code.
        if (e == ApiException.NETWORK_ERROR) {
            Toast.makeText(activity, "网络不给力，麻烦检查一下网络！",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity,
                    ErrorMessages.getErrorMessage(e.getCode()),
                    Toast.LENGTH_SHORT).show();
        }// end if
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(Map<String, Object> params, Object obj) {
        List<Article> postSummaries = (List<Article>) obj;
        if (postSummaries != null && postSummaries.size() > 0) {
            for (Article post : postSummaries) {
                // The post whose id matches activity.postSummary is skipped, so the current post
                // is not added twice.
                if (post.getArticleId() != activity.postSummary.getArticleId()) {
                    activity.postSummaries.add(post);
                }
            }
            // The cursors are read from the unfiltered list, so a skipped current post can still
            // set them. For example, returned positions 5 through 14 give preCursor 5 and
            // nextCursor 14.
            activity.preCursor = postSummaries.get(0).getPosition();
            activity.nextCursor = postSummaries.get(postSummaries.size() - 1)
                    .getPosition();
            // For example, curIndex 7 with an adapter count of 20 shows "8/20".
            activity.navIndicator.setText((activity.curIndex + 1) + "/"
                    + activity.adapter.getCount());
            activity.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, "没有更多！", Toast.LENGTH_SHORT).show();
        }
    }
}
