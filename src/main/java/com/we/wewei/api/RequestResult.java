/*
 * Carries one request's outcome to ResultHandler; a null error means success, and data may then
 * still be null.
 */
package com.we.wewei.api;

import java.util.Map;

class RequestResult {

	final ApiClient client;
	
	Map extras;
	ApiCallback callback;
	Object data;
	ApiException error;
	
	RequestResult(ApiClient client){
		this.client = client;
	}
	
}
