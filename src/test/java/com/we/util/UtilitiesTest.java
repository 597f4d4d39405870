/*
 * Unit checks under Robolectric for small utilities: the buffer and object pools, limited stream
 * copying, URL parameter parsing, the JSON client's timeout, and the two loggers' output and level
 * filtering.
 */
package com.we.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.util.Log;

import com.we.cache2.BufferPool;
import com.we.io.StreamUtils;
import com.we.log.DebugLog;
import com.we.log.TagLogger;
import com.we.net.HttpJsonClient;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	@Test
	public void bufferPoolRoundsUpAndReusesPooledSizesOnly() {
		// 600 rounds up to 1024, and a recycled pooled buffer comes back as the same instance with
		// its position reset; 9000 is expected as 32768 and 40000 as asked.
		ByteBuffer buffer = BufferPool.obtainRounded(600);
		assertEquals(1024, buffer.capacity());
		buffer.position(10);
		BufferPool.recycle(buffer);
		ByteBuffer again = BufferPool.obtainBuffer(1024);
		assertSame(buffer, again);
		assertEquals(0, again.position());
		assertEquals(32768, BufferPool.obtainRounded(9000).capacity());
		assertEquals(40000, BufferPool.obtainRounded(40000).capacity());
		// 700 is not a pooled size, so recycling that buffer does not bring it back.
		ByteBuffer odd = BufferPool.obtainBuffer(700);
		BufferPool.recycle(odd);
		assertNotSame(odd, BufferPool.obtainBuffer(700));
		assertTrue(BufferPool.isPooledSize(8192));
		assertFalse(BufferPool.isPooledSize(700));
	}

	@Test
	public void objectPoolGivesBackTheLastReleasedAndDropsPastItsSize() {
		// With a capacity of 2 the third release is dropped, and acquire returns the most recently
		// kept object first.
		ObjectPool pool = new ObjectPool(2);
		assertNull(pool.acquire());
		pool.release("a");
		pool.release("b");
		pool.release("c");
		assertEquals("b", pool.acquire());
		assertEquals("a", pool.acquire());
		assertNull(pool.acquire());
	}

	@Test
	public void copyLimitedCopiesAtMostTheCountAndNegativeMeansAll() throws Exception {
		byte[] data = new byte[10000];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(5000, StreamUtils.copyLimited(new ByteArrayInputStream(data), out, 5000));
		assertEquals(5000, out.size());
		assertEquals(10000, StreamUtils.copyLimited(new ByteArrayInputStream(data), new ByteArrayOutputStream(), -1));
		ByteArrayInputStream untouched = new ByteArrayInputStream(data);
		// A count of 0 copies nothing and reads nothing, as the untouched stream's available()
		// shows.
		assertEquals(0, StreamUtils.copyLimited(untouched, out, 0));
		assertEquals(10000, untouched.available());
	}

	@Test
	public void urlParamsReadQueryAndFragmentWithTheFragmentWinning() {
		// The query gives a=1 and b with + read as a space, the fragment overrides b with 2, and
		// percent-encoded UTF-8 decodes to one character; input that cannot be parsed yields an
		// empty Bundle.
		Bundle params = UrlParams.parseUrl("http://host/cb?a=1&b=x+y#b=2&c=%E4%B8%AD");
		assertEquals("1", params.getString("a"));
		assertEquals("2", params.getString("b"));
		assertEquals("中", params.getString("c"));
		assertEquals("x y", UrlParams.parseQuery("b=x+y").getString("b"));
		assertTrue(UrlParams.parseUrl("not a url").isEmpty());

		// a key without a value, an empty value and a stray separator
		params = UrlParams.parseUrl("http://host/cb?error&a=#&b=1");
		assertEquals("", params.getString("error"));
		assertEquals("", params.getString("a"));
		assertEquals("1", params.getString("b"));
	}

	@Test
	public void jsonRequestGivesUpOnAServerThatNeverAnswers() throws Exception {
		// The socket never answers, so the request hangs after sending. It runs on a daemon thread
		// and has 30 seconds to fail with SocketTimeoutException.
		try (ServerSocket silent = new ServerSocket(0)) {
			final String url = "http://127.0.0.1:" + silent.getLocalPort() + "/api";
			FutureTask<JSONObject> request = new FutureTask<JSONObject>(() -> HttpJsonClient.requestJson(url, null));
			Thread thread = new Thread(request);
			thread.setDaemon(true);
			thread.start();
			try {
				request.get(30, TimeUnit.SECONDS);
				fail("the silent server answered");
			} catch (ExecutionException e) {
				assertTrue(e.getCause() instanceof SocketTimeoutException);
			}
		}
	}

	@Test
	public void tagLoggerLogsFromItsLevelUpWithTheCallersFileAndLine() {
		TagLogger logger = TagLogger.getLogger(UtilitiesTest.class);
		try {
			// The expected line is the one holding logger.debug, just below this statement.
			int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
			logger.debug("one");
			List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
			assertEquals(Log.DEBUG, logs.get(logs.size() - 1).type);
			assertEquals("UtilitiesTest.java [" + line + "] [调试] -->> one", logs.get(logs.size() - 1).msg);

			// At level 2, debug and info are filtered out, and warn is expected at Log.ERROR
			// priority; the finally resets the static level so other tests are not affected.
			TagLogger.level = 2;
			ShadowLog.clear();
			logger.debug("two");
			logger.info("three");
			logger.warn("four");
			logs = ShadowLog.getLogs();
			assertEquals(1, logs.size());
			assertEquals(Log.ERROR, logs.get(0).type);
			assertTrue(logs.get(0).msg.endsWith("[警告] -->> four"));
			assertFalse(logger.isDebugEnabled());
		} finally {
			TagLogger.level = 0;
		}
	}

	@Test
	public void debugLogPrintsDebugAndInfoAtItsLevel() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, even if logging throws.
		System.setOut(new PrintStream(printed));
		try {
			DebugLog.debug("one");
			DebugLog.info("two");
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().split("\n");
		assertTrue(lines[0].startsWith("[DEBUG] ") && lines[0].endsWith(" one"));
		assertTrue(lines[1].startsWith("[INFO] ") && lines[1].endsWith(" two"));
	}
}
