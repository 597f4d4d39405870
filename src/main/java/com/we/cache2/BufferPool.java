/*
 * Hands out heap ByteBuffers from six static per-capacity pools. When a pool is empty or the size
 * isn't pooled, it falls back to a freshly wrapped array. recycle clears a buffer and returns it
 * to the pool matching its capacity, so only buffers of exactly 512, 1024, 2048, 4096, 8192 or
 * 32768 bytes are ever reused. obtainRounded maps any request onto those sizes before asking a
 * pool.
 */
package com.we.cache2;

import com.we.util.ObjectPool;

import java.nio.ByteBuffer;

/**
 * Dispensary of ByteBuffer objects
 */
public class BufferPool {
	/**
	 * The constructor argument caps how many idle buffers each pool keeps; ObjectPool.release
	 * drops a buffer once its pool is full.
	 */
	private static ObjectPool
	pool512 = new ObjectPool(64),
	pool1024 = new ObjectPool(512),
	pool2048 = new ObjectPool(64),
	pool4096 = new ObjectPool(32),
	pool8192 = new ObjectPool(32),
	pool32768 = new ObjectPool(4);

	public static ByteBuffer obtain1024Buffer() {
		ByteBuffer bb = (ByteBuffer) pool1024.acquire();
		if (bb == null) {
			byte[] buffer = new byte[1024];
			bb = ByteBuffer.wrap(buffer);
		}

		return bb;
	}

	public static ByteBuffer obtainBuffer(int pooled_size) {
		ObjectPool a_pool = poolFor(pooled_size);
		ByteBuffer bb = null;
		if (a_pool != null)
			bb = (ByteBuffer) a_pool.acquire();

		if (bb == null) {
			byte[] buffer = new byte[pooled_size];
			bb = ByteBuffer.wrap(buffer);
		}

		return bb;
	}

	/**
	 * Buffers of any other capacity, including exact-size ones over 32768, find no pool and are
	 * simply not kept.
	 */
	public static void recycle(ByteBuffer bb) {
		if (bb != null) {
			bb.clear();
			ObjectPool rpool = poolFor(bb.capacity());
			if (rpool != null)
				rpool.release(bb);
		}
	}

	/*
	 * sizes up to 32768 are rounded up to one of 6 pooled sizes,
	 * larger ones get an unpooled buffer of the exact size
	 */
	public static ByteBuffer obtainRounded(int ask_size) {
		if (ask_size > 32768) {
			byte[] buffer = new byte[ask_size];
			return ByteBuffer.wrap(buffer);
		}

		int pooled_size = 512;
		// There is no 16384 step: a request of 3000 gets 4096, but 9000 jumps to 32768. Zero or
		// negative sizes get 512.
		if (ask_size > 512) {
			if (ask_size <= 1024)
				pooled_size = 1024;
			else if (ask_size <= 2048)
				pooled_size = 2048;
			else if (ask_size <= 4096)
				pooled_size = 4096;
			else if (ask_size <= 8192)
				pooled_size = 8192;
			else
				pooled_size = 32768;
		}

		return obtainBuffer(pooled_size);
	}

	/**
	 * @param pooled_size size to check
	 * @return true, if size is one of the pooled sizes, else false
	 */
	public static boolean isPooledSize(int pooled_size) {
		boolean b = false;
		switch (pooled_size) {
		case 512:
		case 1024:
		case 2048:
		case 4096:
		case 8192:
		case 32768:
			b = true;
			break;
		}
		return b;
	}

	private final static ObjectPool poolFor(int pooled_size) {
		ObjectPool rpool = null;
		switch (pooled_size) {
		case 512:
			rpool = pool512;
			break;
		case 1024:
			rpool = pool1024;
			break;
		case 2048:
			rpool = pool2048;
			break;
		case 4096:
			rpool = pool4096;
			break;
		case 8192:
			rpool = pool8192;
			break;
		case 32768:
			rpool = pool32768;
			break;
		}
		return rpool;
	}
}
