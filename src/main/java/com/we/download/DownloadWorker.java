/*
 * Downloads one task's URL into its .tmp file with an HTTP GET and retries on I/O errors, up to
 * failRetry attempts. On a 200 response it strips the .tmp suffix, removes the task from the
 * manager and posts a success message. Any other status ends the task with a failure at once.
 * Results reach listeners only through the manager's handler.
 */
package com.we.download;

import android.os.Message;

import com.we.io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络文件的任务，失败时按次数重试。<br>
 */
class DownloadWorker implements Runnable {
    DownloadInfo info;
	final DownloadManager manager;
	
	DownloadWorker(DownloadManager manager,DownloadInfo info) {
		this.manager=manager;
		this.info = info;
	}

	@Override
	public void run() {
		info.state = DownloadInfo.STATE_RUNNING;
		int i=0;
		for (; i < info.failRetry; i++) {
			// cancelAll sets the state to done, which stops the next attempt and sends no message.
			if (info.state != DownloadInfo.STATE_RUNNING) {// 任务取消了,停止
				return;
			}
			InputStream in = null;
			FileOutputStream fos = null;
			HttpURLConnection http = null;
			try {
				// 构造对象
				File file = new File(info.filePath);
				if (!file.exists()) {
					file.createNewFile();
				}
				URL myURL = new URL(info.url);
				http = (HttpURLConnection) myURL.openConnection();
				http.setConnectTimeout(5000);
				http.setReadTimeout(5000);
				http.setRequestMethod("GET");
				http.setDoInput(true); 
				
				// 响应处理
				int statusCode = http.getResponseCode();
				if( statusCode== HttpURLConnection.HTTP_OK) {// 链接成功
					in = http.getInputStream();
					fos = new FileOutputStream(file);
					StreamUtils.copy(in, fos);
					// 更新文件路径
					int p = info.filePath.lastIndexOf(".");
					String path = info.filePath.substring(0,p);
					info.filePath = path;
					file.renameTo(new File(path));
					// 通知
					manager.tasks.remove(info.url, info);
					Message msg = new Message();
					DownloadMessage downMsg = new DownloadMessage(this.manager,2, info, null);
					msg.obj = downMsg;
					manager.handler.sendMessage(msg);
					// 记录日志
					if(DownloadManager.log.isDebugEnabled()){
						DownloadManager.log.debug("下载成功！fileUri="+info.url+";failRetry="+i+";filePath="+info.filePath);
					}
					return;
				} else {
					// 响应码错误,结束任务
					DownloadManager.log.error("响应码错误！任务取消！responseCode="+statusCode+"FileURL="+info.url);
					manager.tasks.remove(info.url, info);
					Message msg = new Message();
					DownloadMessage downMsg = new DownloadMessage(this.manager,1,info,
							new DownloadException("响应码错误！任务取消！",-5));
					msg.obj = downMsg;
					manager.handler.sendMessage(msg);
					return;
				}
			} catch (IOException e1) {
				DownloadManager.log.errorWithCause("网络IO异常，重试！" , e1);
			} finally {
				StreamUtils.closeQuietly(in);
				StreamUtils.closeQuietly(fos);
				if (http != null)
					http.disconnect();
			}
		}
		// Reached only when every attempt threw; with failRetry of 0 the loop never runs and the
		// failure is sent at once.
		if(i==info.failRetry){
			DownloadManager.log.error("下载重试多次后，失败！任务取消！");
			manager.tasks.remove(info.url, info);
			Message msg = new Message();
			DownloadMessage downMsg = new DownloadMessage(this.manager,1, info,DownloadException.NETWORK_ERROR);
			msg.obj = downMsg;
			manager.handler.sendMessage(msg);
		}
	}
}
