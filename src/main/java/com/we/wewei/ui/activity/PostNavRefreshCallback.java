/*
 * Handles the reply to a pull-to-refresh on the navigation screen and clears the loading flag on
 * both paths. Success stamps the header with the current time and rebuilds postSummaries from the
 * fresh batch, keeping its first entry.
 */
package com.we.wewei.ui.activity;

import android.widget.Toast;

import com.we.wewei.DateUtils;
import com.we.wewei.ErrorMessages;
import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;
import com.we.wewei.model.Article;

import java.util.List;
import java.util.Map;

class PostNavRefreshCallback implements ApiCallback {
	final PostNavActivity activity;

	PostNavRefreshCallback(final PostNavActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Map context, ApiException e) {
		activity.loading = false;
		activity.pullRefreshView.stopRefreshing();
		if(e == ApiException.NETWORK_ERROR){
			//该情况下如果本地缓存有其它数据，则提示用户网络连接失败
			//无缓存则提示代码错误
			if(activity.postSummaries.size() == 0){
				Toast.makeText(activity, ErrorMessages.getErrorMessage(e.getCode()), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity, "网络不给力，麻烦检查一下网络！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(activity, ErrorMessages.getErrorMessage(e.getCode()), Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onSuccess(Map context, Object data) {
		activity.loading = false;
		activity.pullRefreshView.onRefreshComplete("最近更新:"
				+ DateUtils.formatTimestamp((int) (System.currentTimeMillis() / 1000), "MM dd hh:mm"));
		List<Article> summaries = (List<Article>) data;
		// Requires postSummaries to hold at least one entry; that first entry survives the clear
		// and is re-added ahead of the fresh summaries.
		Article firstSummary = (Article)activity.postSummaries.get(0);
		activity.postSummaries.clear();
		activity.postSummaries.add(firstSummary);
		if (summaries != null && summaries.size() > 0) {
			for (Article summary : summaries) {
				if (summary.getArticleId() != activity.postSummary.getArticleId()) {
					activity.postSummaries.add(summary);
				}
			}
			// The cursors move only for a non-empty batch. The list is rebuilt and redrawn either
			// way, so an empty reply leaves just the first entry.
			activity.preCursor = summaries.get(0).getPosition();
			activity.nextCursor = summaries.get(summaries.size() - 1).getPosition();
		}
		activity.adapter.notifyDataSetChanged();
	}
}
