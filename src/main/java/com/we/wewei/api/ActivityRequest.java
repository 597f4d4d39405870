/*
 * Fetches the activity list on a pool thread and posts a RequestResult to the client's handler, so
 * the callback runs on that handler's thread. A status other than 1 becomes an ApiException
 * carrying that status; otherwise the "items" array becomes a list of Tab objects.
 */
package com.we.wewei.api;

import android.os.Message;

import com.we.net.HttpJsonClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ActivityRequest implements Runnable {
	final ApiClient client;
	final Map params;
	final ApiCallback callback;
	final Map extras;
	
	ActivityRequest(ApiClient client,Map params,ApiCallback callback,Map extras){
		this.client = client;
		this.params = params;
		this.callback = callback;
		this.extras  = extras;
	}
	
	@Override
	public void run() {
		 try {
			JSONObject obj = HttpJsonClient.requestJson(ApiClient.WEWEI_API_ACTIVITY, params);
			if(callback != null){
				RequestResult result = new RequestResult(client);
				result.extras = extras;
				result.callback = callback;
				
				int jsonStatus = JsonParser.parseStatus(obj);
				if (jsonStatus != 1) {
					result.error = new ApiException("API响应码错:status=" + jsonStatus,
							jsonStatus);
				} else {
					// A missing "items" gives null here, and parseCategories then throws
					// NullPointerException, so the callback gets PROTOCOL_ERROR.
					JSONArray items = JsonUtils.optArray(obj, "items");
					result.data = JsonParser.parseCategories(items);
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
