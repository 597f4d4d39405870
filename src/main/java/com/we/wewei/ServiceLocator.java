/*
 * Lazily creates and caches one shared instance per known name: an image cache, the picture file
 * cache it wraps, an object cache and the API client. getBean builds each on first request and
 * keeps it in a static map, so later calls get the same object. setContext must run before the
 * first "objectCache" request, and WeWeiApplication.picDir must be set before the first
 * "picFileCache" or "imageCache" request, because each is read only at creation.
 */
package com.we.wewei;

import android.content.Context;

import com.we.cache.BitmapCache;
import com.we.cache.FileCache;
import com.we.cache.ObjectCache;
import com.we.wewei.api.ApiClient;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class ServiceLocator {   
	/**
	 * Keys are the bean names, and Hashtable synchronizes each get and put on its own.
	 */
	private static Map cacheMap = new Hashtable();    
	private static Context appContext;
    
    // getBean方法，用于返回特定的实例   
    public static Object getBean(String beanName){   
        try {   
            if ("imageCache".equals(beanName)) {   
                Object imageCacheBean = cacheMap.get("imageCache");   
                //如果 map中存在该对象，则返回之    
                if (imageCacheBean != null)  
                {   
                    return imageCacheBean;   
                } else {   
                	// Going through getBean makes the image cache wrap the same FileCache instance
                	// that "picFileCache" returns, creating it first if needed.
                	FileCache fileCache = (FileCache)ServiceLocator.getBean("picFileCache");
                	BitmapCache bitmapCache = new BitmapCache(fileCache);
                    cacheMap.put("imageCache", bitmapCache);
                    return bitmapCache;   
                }     
            }
            else if("picFileCache".equals(beanName)){
                Object fileCacheBean = cacheMap.get("picFileCache");   
                //如果 map中存在该对象，则返回之    
                if (fileCacheBean != null)  
                {   
                    return fileCacheBean;   
                } else {   
                	FileCache fileCache = new FileCache(WeWeiApplication.picDir);
                    cacheMap.put("picFileCache", fileCache);
                    return fileCache;   
                }     
            }
            else if("objectCache".equals(beanName))
            {
                Object objectCacheBean = cacheMap.get("objectCache");   
                //如果 map中存在该对象，则返回之    
                if (objectCacheBean != null)  
                {   
                    return objectCacheBean;   
                } else {
                	// Builds a path under the app's internal cache directory, e.g.
                	// <cacheDir>/obj/.
                	String objCacheDir = appContext.getCacheDir() + File.separator + "obj/";
            		ObjectCache objectCache = new ObjectCache(objCacheDir);
                    cacheMap.put("objectCache", objectCache);   
                    return objectCache;   
                }   
            }
            else if("apiManager".equals(beanName))
            {
                Object apiManagerBean = cacheMap.get("apiManager");   
                //如果 map中存在该对象，则返回之    
                if (apiManagerBean != null)  
                {   
                    return apiManagerBean;   
                } else {
                	ApiClient apiManager = new ApiClient();
                    cacheMap.put("apiManager", apiManager);   
                    return apiManager;   
                }   
            }
        } catch (Exception exception) {   
            exception.printStackTrace();   
        }    
        // Reached for any unknown name, and also after a creation step throws, since the catch
        // only prints the trace. A null appContext therefore surfaces here as an Error rather than
        // a null return.
        throw new UnsupportedClassVersionError("Bean名称:" + beanName);   
    }   
    public static void setContext(Context applicationContext){
    	appContext = applicationContext;
    }
}
