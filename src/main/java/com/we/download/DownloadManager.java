/*
 * Accepts download requests keyed by URL and runs each as a DownloadWorker on a small thread pool.
 * Results reach registered listeners through a CallbackHandler. A request for a URL whose task is
 * still pending adds its map as another callback instead of starting a second download. The tasks
 * table is shared with workers and the reject handler, which remove finished entries.
 */
package com.we.download;

import android.os.Handler;

import com.we.log.TagLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
	static TagLogger log = TagLogger.getLogger(DownloadManager.class);
	public DownloadManager(String downloadDir) {
		super();
		this.downloadDir = downloadDir;
	}

	private ThreadPoolExecutor executor;

	Map tasks = new Hashtable();
	/**
	 * Handler's no-argument constructor binds to the current thread's Looper, so the manager must
	 * be built on a thread that has one; callbacks then run on that thread.
	 */
	Handler handler = new CallbackHandler(this);

	List listeners = new ArrayList();
	private String downloadDir;

	/** 创建线程池 */
	private void ensureExecutor() {
		if(executor==null || executor.isShutdown()){
			// With no core threads and a queue of 128, one worker drains the queue and extra
			// threads up to five start only once the queue is full; beyond that RejectHandler
			// fails the task.
			this.executor = new ThreadPoolExecutor(0, 5, 10,TimeUnit.SECONDS, new ArrayBlockingQueue(128), new RejectHandler(this));
		}
	}

	/** 取消所有任务,清除所有任务及监听器,并停止线程池 */
	public void cancelAll() {
		// Interrupts running workers and marks every task done, so none retries or calls back.
		// Listeners are cleared too, so they must be added again before later downloads.
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
		}
		for (Object info : tasks.values().toArray())
			((DownloadInfo) info).state = DownloadInfo.STATE_DONE;
		tasks.clear();
		listeners.clear();
	}

	/** 添加下载监听器 */
	public void addListener(DownloadListener listener) {
		this.listeners.add(listener);
	}

	public void download(Map params, String url) {
		downloadWithRetry(params, url, 5); // 默认重试5次
	}

	/** 下载的接口 */
	public void downloadWithRetry(Map params, String url, int failRetry) {
		if (url != null) {
			DownloadInfo info = (DownloadInfo) tasks.get(url);
			if (info == null || info.state == DownloadInfo.STATE_DONE) {// 如果任务不存在或已完成，新创建一个任务
				int p = url.lastIndexOf("/");
				if (p > 0) {
					String name = url.substring(p);
					String filePath = this.downloadDir + '/' + name+".tmp";
					info = new DownloadInfo(this, params, url, filePath, failRetry);
					ensureExecutor();
					info.future = new FutureTask(new DownloadWorker(this, info), null);
					tasks.put(url, info);
					executor.execute(info.future);
				} else {
					log.error("被下载的文件路径无效:" + url);
				}
			} else {
				if(info.params.contains(params)){
					log.warn("重复的下载任务，仅增加回调！fileUri="+url);
				}else{
					info.params.add(params);
				}
			}
		}
	}
}
