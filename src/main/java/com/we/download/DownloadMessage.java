package com.we.download;

/** 下载信息 */
class DownloadMessage {
	/** 下载管理器 */
	final DownloadManager manager;
	
	/** 下载动作，1=下载失败，2=下载成功。 */
	int what;
	
	/** 下载信息。 */
	DownloadInfo info;
	
	/**
	 * 下载异常，当失败时使用。
	 */
	DownloadException exception;

	/**
	 * 创建一个下载信息对象。
	 * 
	 * @param owner
	 * @param action
	 * @param info
	 * @param exception
	 */
	DownloadMessage(DownloadManager owner,
			int action, DownloadInfo info, DownloadException exception) {
		// Carries a worker's result to CallbackHandler through Message.obj. The exception is null
		// on success.
		this.manager = owner;
		this.what = action;
		this.info = info;
		this.exception = exception;
	}
}
