/*
 * Receives the outcome of a download once for each callback map the task holds.
 */
package com.we.download;

import java.util.Map;

/**
 * 下载监听器。
 */
public interface DownloadListener {
	public void onSuccess(Map params, String url, String filePath);
	public void onFailure(Map params, String url, DownloadException e);
}
