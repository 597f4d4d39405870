package com.we.wewei;

import android.os.Environment;

import com.we.cache.BitmapCache;
import com.we.wewei.ui.activity.BaseActivity;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric creates this in place of WeWeiApplication. Each test starts the app the way a new
 * process on a device with mounted storage would, with the API stand-in server running.
 */
public class TestWeWeiApplication extends WeWeiApplication {

	@Override
	public void onCreate() {
		TestServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		rootDir = ".wewei";
		super.onCreate();
		try {
			// A new process would build its beans afresh, in this test's folders.
			Field cacheMap = ServiceLocator.class.getDeclaredField("cacheMap");
			cacheMap.setAccessible(true);
			((Map<?, ?>) cacheMap.get(null)).clear();
			Field memoryCache = BitmapCache.class.getDeclaredField("memoryCache");
			memoryCache.setAccessible(true);
			((Map<?, ?>) memoryCache.get(null)).clear();
			for (String bean : new String[] { "imageCache", "objectCache", "apiManager" }) {
				Field field = BaseActivity.class.getDeclaredField(bean);
				field.setAccessible(true);
				field.set(null, ServiceLocator.getBean(bean));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
