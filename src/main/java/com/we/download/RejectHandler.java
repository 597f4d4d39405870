package com.we.download;

import android.os.Message;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class RejectHandler implements RejectedExecutionHandler {
	final DownloadManager owner;
	
	RejectHandler(DownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
		// The rejected task leaves tasks and fails with a network error, so a later request for
		// its URL downloads again.
		DownloadManager.log.error("网络任务忙！下载任务被拒绝！");
		for (Object o : owner.tasks.values().toArray()) {
			DownloadInfo info = (DownloadInfo) o;
			if (info.future == r) {
				owner.tasks.remove(info.url);
				Message msg = new Message();
				msg.obj = new DownloadMessage(owner, 1, info, DownloadException.NETWORK_ERROR);
				owner.handler.sendMessage(msg);
			}
		}
	}
}
