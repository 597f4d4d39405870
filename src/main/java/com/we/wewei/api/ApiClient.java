/*
 * Builds parameters for each endpoint, runs each request on a small thread pool and delivers
 * results through a Handler created with the client. Each public method fills a Hashtable with the
 * shared device, channel and network fields plus its own fields, then submits a Runnable that
 * calls the endpoint, parses the JSON and posts a RequestResult for ResultHandler to dispatch.
 */
package com.we.wewei.api;

import android.os.Handler;
import android.os.Message;

import com.we.log.TagLogger;
import com.we.wewei.WeWeiApplication;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ApiClient {
	
	/**
	 * The base URL can be overridden through the wewei.api.host system property; each endpoint
	 * constant is the base plus a path, fixed when the class loads.
	 */
	static final String WEWEI_API_HOST = System.getProperty("wewei.api.host", "http://api.example/wewei/v100/api");
	public static final String WEWEI_API_INDEX = WEWEI_API_HOST+"/index";
	public static final String WEWEI_API_PAGE_POST = WEWEI_API_HOST+"/pagePosts";
	public static final String WEWEI_API_POST = WEWEI_API_HOST+"/post";
	public static final String WEWEI_API_ACTIVITY = WEWEI_API_HOST+"/activity";
	
	static final TagLogger LOG = TagLogger.getLogger(ApiClient.class);
	
	private Executor executor;
	Handler handler;
	
	public ApiClient(){
		// Three fixed threads and a queue of two allow at most five requests at once; a sixth
		// submission goes to DiscardingRejectionHandler, which does nothing, so its callback is
		// never invoked.
		executor = new ThreadPoolExecutor(3, 3, 30,
				TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(2),
				new DiscardingRejectionHandler(this));
		// Handler() binds to the Looper of the constructing thread, so the client must be created
		// on a thread with a Looper, and callbacks run there.
		handler = new ResultHandler(this);
	}
	
	public void loadPosts(int categoryId,long preCur,long nextCur,int pageSize,Map extras,ApiCallback callback){
		Map params = new Hashtable();
		addCommonParams(params);
		
		params.put("type", String.valueOf(0));
		params.put("category_id", String.valueOf(categoryId));
		params.put("pre_cur", String.valueOf(preCur));
		params.put("next_cur", String.valueOf(nextCur));
		params.put("page_size", String.valueOf(pageSize));
		params.put("next", String.valueOf(true));
		
		executor.execute(new PagePostsRequest(this, params, callback, extras));
	}
	
	public void loadPostChildren(long postId,Map extras,ApiCallback callback){
		Map params = new Hashtable();
		addCommonParams(params);
		
		params.put("type", String.valueOf(0));
		params.put("id", String.valueOf(postId));
		
		executor.execute(new PostDetailRequest(this, params, callback, extras));
	}

	public void fetchIndex(Map extras,ApiCallback callback){
		Map params = new Hashtable();
		addCommonParams(params);
		
		executor.execute(new IndexRequest(this, params, callback, extras));
	}

	public void fetchActivities(Map extras,ApiCallback callback){
		Map params = new Hashtable();
		addCommonParams(params);
		
		params.put("type", String.valueOf(0));
		
		executor.execute(new ActivityRequest(this, params, callback, extras));
	}
	

	/**
	 * Hashtable rejects null values, so a null deviceId throws NullPointerException on the
	 * caller's thread before any request is queued.
	 */
	private void addCommonParams(Map params){
		params.put("device_id", WeWeiApplication.deviceId);
		params.put("channel_id", String.valueOf(WeWeiApplication.appFlag));
		params.put("net_type", String.valueOf(WeWeiApplication.networkType));
	}
	
	void notifyFailure(Map extras,ApiCallback callback,Exception e){
		if(callback != null){
			RequestResult result = new RequestResult(this);
			result.extras = extras;
			result.callback = callback;
			
			// Only IOException counts as a network failure; JSON, cast and null-pointer failures
			// from parsing become PROTOCOL_ERROR.
			if(e instanceof IOException){
				result.error = ApiException.NETWORK_ERROR;
			}else{
				result.error = ApiException.PROTOCOL_ERROR;
			}
			
			Message msg = new Message();
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
