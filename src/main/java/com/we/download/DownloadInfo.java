/*
 * Holds one download task's shared state: the URL, the target file path, the callback maps and the
 * retry count. Its state moves from initial to running in the worker, and to done when cancelAll
 * runs.
 */
package com.we.download;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

class DownloadInfo {
	/** 下载状态，初始状态。 */
	static final int STATE_INITIAL = 1;
	
	/** 下载状态，运行状态。 */
	static final int STATE_RUNNING = 2;
	
	/** 下载状态，已完成状态。 */
	static final int STATE_DONE = 3;
	
	/**
	 * Future对象，可用于取消请求。
	 */
	FutureTask future;
	
	/**
	 * 回调,一个请求可以有多次回调
	 */
	List params;
	

	/**
	 * URL
	 */
	String url;
	
	/**
	 * 下载文件的存储路径。
	 */
	String filePath;
	
	/** 状态 */
	int state;
	
    /**
     * 重试次数
     * */
    int failRetry;
	
	/** 下载管理器 */
	final DownloadManager manager;
	
	DownloadInfo(DownloadManager manager,Map params, String url, String filePath, int failRetry) {
		this.manager = manager;
		// The list always starts with one entry, the map given here, even when that map is null.
		this.params =new ArrayList();
		this.state=STATE_INITIAL;
		this.params.add(params);
		this.url = url;
		this.filePath = filePath;
		this.failRetry=failRetry;
	}
}
