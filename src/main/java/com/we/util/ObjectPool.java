package com.we.util;

/**
 * This class maintains a collection of objects that can be reused instead of new ones
 * being created every time
 */
public class ObjectPool {
	/**
	 * Used as a stack: top is the index of the last stored item and is -1 when the pool is empty.
	 * Only touched while holding lock.
	 */
	private Object[] items;
	private int top = -1;
	private int size;
	private int maxIndex;
	private Object lock;

	/**
	 * default constructor
	 */
	public ObjectPool() {
		this(128);
	}

	/**
	 * constructor
	 * @param max_size the maximum number of objects to keep in the collection
	 */
	public ObjectPool(int max_size) {
		size = max_size;
		maxIndex = size-1;
		items = new Object[max_size];
		lock = new Object();
	}

	/**
	 * called to retrieve the next object from the collection
	 * @return the next object, or null, if the collection is empty
	 */
	public Object acquire() {
		Object ans = null;
		synchronized(lock) {
			if (top >= 0) {
				ans = items[top--];
			}
		}
		return ans;
	}

	/**
	 * called to return an object to the collection
	 * @param obj the object to return
	 */
	public void release(Object obj) {
		synchronized(lock) {
			// When the pool is full the object is silently dropped. Releasing the same object
			// twice stores it twice.
			if (top < maxIndex)
				items[++top] = obj;
		}
	}
}
