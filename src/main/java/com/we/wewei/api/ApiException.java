/*
 * Carries a message and a numeric code: -1 for network failure, -2 for parse failure, or the
 * server's status value for a rejected response.
 */
package com.we.wewei.api;

public class ApiException extends Exception {
	public static final ApiException NETWORK_ERROR = new ApiException("网络不可达",-1);
	public static final ApiException PROTOCOL_ERROR = new ApiException("协议解析错",-2);
	
	private int code;
	
	public ApiException(String detailMessage,int code){
		super(detailMessage);
		this.code = code;
	}
	
	public int getCode(){
		return this.code;
	}
}
