/*
 * Shared base for the app's activities. Each instance creates its own DownloadManager writing to
 * WeWeiApplication.picDir and registers a receiver for the "exit_app" and "background" broadcasts.
 * It reports pause and resume to Baidu StatService. The image cache, object cache and API client
 * are static, so every subclass shares one set.
 */
package com.we.wewei.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.we.cache.BitmapCache;
import com.we.cache.ObjectCache;
import com.we.download.DownloadManager;
import com.we.wewei.ServiceLocator;
import com.we.wewei.WeWeiApplication;
import com.we.wewei.api.ApiClient;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

	protected DownloadManager dataLoader;
	/**
	 * Holds a reference to this activity so the receiver can act on it when one of the two
	 * broadcasts arrives.
	 */
	protected BroadcastReceiver exitReceiver = new ActivityFinishReceiver(this);
	/**
	 * Resolved once, when the class is first loaded, from ServiceLocator; every subclass uses
	 * these same instances.
	 */
	protected static BitmapCache imageCache = (BitmapCache) ServiceLocator.getBean("imageCache");
	protected static ObjectCache objectCache = (ObjectCache) ServiceLocator.getBean("objectCache");
	protected static ApiClient apiManager = (ApiClient) ServiceLocator.getBean("apiManager");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataLoader = new DownloadManager(WeWeiApplication.picDir);
		dataLoader.addListener(new ImageLoadListener());

		IntentFilter filter = new IntentFilter();
		filter.addAction("exit_app");
		filter.addAction("background");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		this.registerReceiver(exitReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels this activity's pending downloads before it goes away, since the listener
		// targets this activity's views.
		dataLoader.cancelAll();
		this.unregisterReceiver(exitReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
