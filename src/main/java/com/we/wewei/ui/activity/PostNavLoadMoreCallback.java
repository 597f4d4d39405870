/*
 * Handles the reply to a load-more request on the navigation screen. Both paths first clear the
 * loading flag and stop the load-more indicator. An error shows either the network message or the
 * message mapped from the error code.
 */
package com.we.wewei.ui.activity;

import android.widget.Toast;

import com.we.wewei.ErrorMessages;
import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;
import com.we.wewei.model.Article;

import java.util.List;
import java.util.Map;

class PostNavLoadMoreCallback implements ApiCallback {
	final PostNavActivity activity;

	PostNavLoadMoreCallback(final PostNavActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Map context, ApiException e) {
		activity.loading = false;
		activity.pullRefreshView.stopLoadingMore();
		//网络问题需要弹出提示。
		if(e == ApiException.NETWORK_ERROR){
			Toast.makeText(activity, "网络不给力，麻烦检查一下网络！", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(activity, ErrorMessages.getErrorMessage(e.getCode()), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(Map context, Object data) {
		activity.loading = false;
		activity.pullRefreshView.stopLoadingMore();
		List<Article> summaries = (List<Article>) data;
		// New summaries are appended, except the one that matches the activity's current post. The
		// cursors still come from the first and last entries of the raw batch, and a null or empty
		// batch leaves them unchanged.
		if (summaries != null && summaries.size() > 0) {
			for (Article summary : summaries) {
				if (summary.getArticleId() != activity.postSummary.getArticleId()) {
					activity.postSummaries.add(summary);
				}
			}
			activity.preCursor = summaries.get(0).getPosition();
			activity.nextCursor = summaries.get(summaries.size() - 1).getPosition();
			activity.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(activity, "没有更多！", Toast.LENGTH_SHORT).show();
		}
	}
}
