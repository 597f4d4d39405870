/*
 * Runs on the Looper thread that created the client and turns each posted RequestResult into one
 * onSuccess or onError call.
 */
package com.we.wewei.api;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class ResultHandler extends Handler {

	final ApiClient client;
	
	ResultHandler(ApiClient client){
	      super();
	      this.client = client;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// callback is never null here because every sender checks it before posting; messages
		// carrying other objects are ignored.
		if(msg.obj instanceof RequestResult){
			RequestResult result = (RequestResult)msg.obj;
			
			Map extras = result.extras;
			ApiCallback callback = result.callback;
			Object data = result.data;
			ApiException error = result.error;
			
			if(error == null){
				callback.onSuccess(extras, data);
			}else{
				callback.onError(extras, error);
			}
		}
	}
	
}
