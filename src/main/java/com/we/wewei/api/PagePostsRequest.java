/*
 * Fetches one page of posts on a pool thread and posts a RequestResult to the client's handler;
 * with no callback the response is still fetched but discarded.
 */
package com.we.wewei.api;

import android.os.Message;

import com.we.net.HttpJsonClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PagePostsRequest implements Runnable {
	final ApiClient client;
	final Map params;
	final ApiCallback callback;
	final Map extras;
	
	PagePostsRequest(ApiClient client,Map params,ApiCallback callback,Map extras){
		this.client = client;
		this.params = params;
		this.callback = callback;
		this.extras  = extras;
	}
	
	@Override
	public void run() {
		 try {
			JSONObject obj = HttpJsonClient.requestJson(ApiClient.WEWEI_API_PAGE_POST, params);
			if(callback != null){
				RequestResult result = new RequestResult(client);
				result.extras = extras;
				result.callback = callback;
				
				int jsonStatus = JsonParser.parseStatus(obj);
				if (jsonStatus != 1) {
					result.error = new ApiException("API响应码错:status=" + jsonStatus,
							jsonStatus);
				} else {
					// A missing "items" throws JSONException here, which reaches the callback as
					// PROTOCOL_ERROR; an empty array gives an empty list.
					JSONArray items = obj.getJSONArray("items");
					result.data = JsonParser.parsePosts(items);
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
