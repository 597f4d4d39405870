/*
 * Fetches a post's children on a pool thread, parses them into Issue objects and posts a
 * RequestResult to the client's handler.
 */
package com.we.wewei.api;

import android.os.Message;

import com.we.net.HttpJsonClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PostDetailRequest implements Runnable {
	final ApiClient client;
	final Map params;
	final ApiCallback callback;
	final Map extras;
	
	PostDetailRequest(ApiClient client,Map params,ApiCallback callback,Map extras){
		this.client = client;
		this.params = params;
		this.callback = callback;
		this.extras  = extras;
	}
	
	@Override
	public void run() {
		 try {
			JSONObject obj = HttpJsonClient.requestJson(ApiClient.WEWEI_API_POST, params);
			if(callback != null){
				RequestResult result = new RequestResult(client);
				result.extras = extras;
				result.callback = callback;
				
				int jsonStatus = JsonParser.parseStatus(obj);
				if (jsonStatus != 1) {
					result.error = new ApiException("API响应码错:status=" + jsonStatus,
							jsonStatus);
				} else {
					// The chain tolerates nulls until parseBlocks: a missing "items", an empty
					// "items" or a missing "children" makes each opt call return null, then
					// parseBlocks(null) throws NullPointerException, reported as PROTOCOL_ERROR.
					JSONArray items = JsonUtils.optArray(obj, "items");
					// Only the first element of "items" is read.
					obj = JsonUtils.optObject(items, 0);
					JSONArray children = JsonUtils.optArray(obj, "children");
					result.data = JsonParser.parseBlocks(children);
				}
				
				Message msg = new Message();
				msg.obj = result;
				client.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ApiClient.LOG.errorWithCause("API操作出错！", e);
			client.notifyFailure(extras, callback, e);
		}
	}
}
