/*
 * Carries a download error message with a numeric code; the three constants are single shared
 * instances that callers can pass instead of building a new exception.
 */
package com.we.download;

public class DownloadException extends Exception {
	/** 网络错误。 */
	public final static DownloadException NETWORK_ERROR = new DownloadException(
			"网络错误！", -1);
	/** 协议错误。 */
	public final static DownloadException PROTOCOL_ERROR = new DownloadException(
			"协议错误！", -2);
	/** 响应超时。 */
	public final static DownloadException TIMEOUT_ERROR = new DownloadException(
			"响应超时！", -3);

	/**
	 * 构造函数
	 * 
	 * @param message
	 * @param code
	 */
	public DownloadException(String message, int code) {
		super(message);
		this.code = code;
	}

	/** 错误码 */
	private int code;
}
