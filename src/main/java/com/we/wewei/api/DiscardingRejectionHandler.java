package com.we.wewei.api;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * For a dropped request neither onSuccess nor onError is ever called.
 */
class DiscardingRejectionHandler implements RejectedExecutionHandler {
	final ApiClient apiClient;
	
	DiscardingRejectionHandler(ApiClient apiClient){
		this.apiClient = apiClient;
	}
	// Requests that do not fit into the pool and its queue are silently dropped.
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
	}
}
