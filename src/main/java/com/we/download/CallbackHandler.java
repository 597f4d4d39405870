/*
 * Runs on the thread whose Looper the handler was built on, and turns each DownloadMessage into
 * listener calls. The worker and the reject handler post these messages. The manager's listeners
 * list is walked once per message, and each listener is called once per callback map stored on the
 * task: code 1 means failure and code 2 means success.
 */
package com.we.download;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载回调处理器
 */
class CallbackHandler extends Handler {
	final DownloadManager manager;

	CallbackHandler(DownloadManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * 操作主线程消息
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Object obj = msg.obj;
		if (obj instanceof DownloadMessage) {
			DownloadMessage downMsg = (DownloadMessage) obj;
				DownloadInfo info = downMsg.info;
				// A task that cancelAll ended calls no one back.
				if (info.state == DownloadInfo.STATE_DONE)
					return;
				DownloadException e = downMsg.exception;
				List params = info.params;
				String url = info.url;
				String fileUrl = info.filePath;
				int action = downMsg.what;	
				// Example: two listeners and a task holding three maps give six calls, grouped by
				// listener in list order.
				for (Iterator it = this.manager.listeners.iterator(); it.hasNext();) {
					DownloadListener l = (DownloadListener) it.next();
					switch (action) {
					case 1: // 下载失败
						if ( params==null || params.size() == 0) {
							l.onFailure(null, url, e);
						} else {
							for (Iterator pit = params.iterator(); pit
									.hasNext();) {
								Map p = (Map) pit.next();
								l.onFailure(p, url, e);
							}
						}
						break;
					case 2: // 下载成功
						if ( params==null || params.size() == 0) {
							l.onSuccess(null, url, fileUrl);
						} else {
							for (Iterator pit = params.iterator(); pit
									.hasNext();) {
								Map p = (Map) pit.next();
								l.onSuccess(p, url, fileUrl);
							}
						}
						break;
					default:
					}
				}
		}
	}
}
