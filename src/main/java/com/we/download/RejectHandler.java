package com.we.download;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class RejectHandler implements RejectedExecutionHandler {
	final DownloadManager owner;
	
	RejectHandler(DownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
		// Only logged. The URL stays in tasks, so later requests for it only add params.
		DownloadManager.log.error("网络任务忙！下载任务被拒绝！");
	}
}
