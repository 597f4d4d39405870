package com.we.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects an HTTP response body in memory.
 */
public class ResponseBuffer extends ByteArrayOutputStream {

	/**
	 * The body decoded as UTF-8.
	 */
	@Override
	public synchronized String toString() {
		return new String(buf, 0, count, StandardCharsets.UTF_8);
	}
}
