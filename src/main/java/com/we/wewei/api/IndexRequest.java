/*
 * Fetches the index feed on a pool thread and posts a RequestResult to the client's handler;
 * failures are logged and routed through notifyFailure.
 */
package com.we.wewei.api;

import android.os.Message;

import com.we.net.HttpJsonClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class IndexRequest implements Runnable {
	final ApiClient client;
	final Map params;
	final ApiCallback callback;
	final Map extras;
	
	IndexRequest(ApiClient client,Map params,ApiCallback callback,Map extras){
		this.client = client;
		this.params = params;
		this.callback = callback;
		this.extras  = extras;
	}
	
	@Override
	public void run() {
		 try {
			JSONObject obj = HttpJsonClient.requestJson(ApiClient.WEWEI_API_INDEX, params);
			if(callback != null){
				RequestResult result = new RequestResult(client);
				result.extras = extras;
				result.callback = callback;
				
				int jsonStatus = JsonParser.parseStatus(obj);
				if (jsonStatus != 1) {
					result.error = new ApiException("API响应码错:status=" + jsonStatus,
							jsonStatus);
				} else {
					JSONArray items = JsonUtils.optArray(obj, "items");
					// Only the first entry of "items" is used, and its "contents" array becomes a
					// list of Article objects; if either array is missing or empty, data stays
					// null and the callback still gets onSuccess with null.
					if(items != null && items.length() > 0){
						// A first item that is not a JSON object throws ClassCastException,
						// reported as PROTOCOL_ERROR.
						obj = (JSONObject) items.get(0);
						JSONArray posts = JsonUtils.optArray(obj, "contents");
						if(posts!=null && posts.length()>0){
							result.data = JsonParser.parsePosts(posts);
						}
					}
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
