package com.we.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lru 算法软引用Map，以便自动回收内存
 */
final class LruSoftMap extends LinkedHashMap{

	
	/**
	 * With accessOrder true, as BitmapCache passes, each get moves an entry to the end, so the
	 * eldest is the least recently used.
	 */
	LruSoftMap(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		
		// Example: inserting a 51st key makes size 51, which exceeds 50.
		boolean full = size() > 50;
		
		if (full) {
			BitmapCache.memoryCache.put(eldest.getKey(), eldest.getValue());
		}
		
		return full;
	}
}
