/*
 * Tests DownloadManager against a local HttpServer that holds every response until the answer
 * latch is released, so downloads can be queued or cancelled while requests are in flight. It
 * covers one request per URL shared by listeners, retries on a broken chunked response, and
 * immediate failure on a non-200 status. It also covers cancelAll and a download refused by a full
 * thread pool. Listener calls are recorded as text and polled with waitUntil.
 */
package com.we.download;

import static com.we.wewei.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * requests counts arrivals at either test server. answer gates the HttpServer handler, and
	 * stopServer releases it so no handler thread stays blocked after a test.
	 */
	final AtomicInteger requests = new AtomicInteger();
	final CountDownLatch answer = new CountDownLatch(1);
	HttpServer server;

	/** A peer that counts requests and answers with the status once the test lets it. */
	String serve(final int status) throws Exception {
		// Port 0 takes a free port. The returned URL carries it, and its last segment, a.jpg, is
		// the file name the tests expect.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			try {
				answer.await();
			} catch (InterruptedException e) {
				// An interrupted wait drops the exchange without an answer.
				return;
			}
			// The declared length of 4 matches the four bytes written.
			exchange.sendResponseHeaders(status, 4);
			exchange.getResponseBody().write("body".getBytes());
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.jpg";
	}

	@After
	public void stopServer() {
		answer.countDown();
		if (server != null) {
			server.stop(0);
		}
	}

	static class Recorder implements DownloadListener {
		/**
		 * Synchronized because callbacks may come from download threads while the test polls the
		 * list.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		DownloadException error;

		public void onSuccess(Map params, String url, String filePath) {
			calls.add("ok " + (params == null ? null : params.get("k")) + " " + filePath);
		}

		public void onFailure(Map params, String url, DownloadException e) {
			calls.add("failed " + (params == null ? null : params.get("k")));
			error = e;
		}
	}

	static Map<String, String> params(String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("k", value);
		return params;
	}

	@Test
	public void oneDownloadPerUrlRenamedWhenDoneAndEachListenerCalledOncePerParams() throws Exception {
		String url = serve(200);
		File dir = folder.getRoot();
		DownloadManager manager = new DownloadManager(dir.getPath());
		final Recorder first = new Recorder(), second = new Recorder();
		manager.addListener(first);
		manager.addListener(second);
		// Three requests for one URL, two with equal params, are expected to make a single HTTP
		// request. Each listener is called twice, once per distinct params value, with the path
		// written as the folder plus "//a.jpg".
		manager.download(params("1"), url);
		manager.download(params("2"), url);
		manager.download(params("1"), url);
		answer.countDown();
		waitUntil("both listeners are called", () -> first.calls.size() == 2 && second.calls.size() == 2);
		String path = new File(dir, "a.jpg").getPath();
		assertEquals("ok 1 " + dir.getPath() + "//a.jpg", first.calls.get(0));
		assertEquals("ok 2 " + dir.getPath() + "//a.jpg", second.calls.get(1));
		assertEquals(1, requests.get());
		// The finished file holds the four body bytes, and no .tmp file is left beside it.
		assertEquals(4, new File(path).length());
		assertFalse(new File(path + ".tmp").exists());
	}

	@Test
	public void ioErrorsRetryUpToTheAttemptsThenNetworkError() throws Exception {
		// A raw socket server answers each connection with a chunked header and an invalid chunk
		// and then closes it, so every attempt fails while reading. Closing the socket in finally
		// ends the accept loop through its exception.
		final ServerSocket broken = new ServerSocket(0);
		new Thread(() -> {
			try {
				while (true) {
					try (Socket socket = broken.accept()) {
						requests.incrementAndGet();
						socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nbogus\r\n".getBytes());
					}
				}
			} catch (Exception closed) {
			}
		}).start();
		try {
			DownloadManager manager = new DownloadManager(folder.getRoot().getPath());
			final Recorder recorder = new Recorder();
			manager.addListener(recorder);
			// Three attempts are expected to make exactly three requests and then report
			// NETWORK_ERROR.
			manager.downloadWithRetry(null, "http://127.0.0.1:" + broken.getLocalPort() + "/a.jpg", 3);
			waitUntil("the download fails", () -> recorder.calls.size() == 1);
			assertSame(DownloadException.NETWORK_ERROR, recorder.error);
			assertEquals(3, requests.get());
		} finally {
			broken.close();
		}
	}

	@Test
	public void answerOtherThan200EndsAtOnceWithCodeMinus5() throws Exception {
		String url = serve(404);
		answer.countDown();
		DownloadManager manager = new DownloadManager(folder.getRoot().getPath());
		final Recorder recorder = new Recorder();
		manager.addListener(recorder);
		manager.download(null, url);
		waitUntil("the download fails", () -> recorder.calls.size() == 1);
		// The code field is read by reflection; a 404 is expected to fail at once with -5 after a
		// single request.
		Field code = DownloadException.class.getDeclaredField("code");
		code.setAccessible(true);
		assertEquals(-5, code.getInt(recorder.error));
		assertEquals(1, requests.get());
	}

	@Test
	public void cancelAllStopsAndForgetsEverything() throws Exception {
		String url = serve(200);
		DownloadManager manager = new DownloadManager(folder.getRoot().getPath());
		final Recorder cancelled = new Recorder(), later = new Recorder();
		manager.addListener(cancelled);
		manager.download(params("1"), url);
		// Waiting for the request makes the cancel hit a download in flight. The executor is
		// fetched by reflection so the test can later wait for that pool to end.
		waitUntil("the request arrives", () -> requests.get() == 1);
		ThreadPoolExecutor cancelledPool = ReflectionHelpers.getField(manager, "executor");
		manager.cancelAll();
		assertTrue(manager.tasks.isEmpty());

		manager.addListener(later);
		// A download asked for after cancelAll must still complete once the old pool has shut
		// down.
		manager.download(params("2"), url);
		answer.countDown();
		assertTrue(cancelledPool.awaitTermination(10, TimeUnit.SECONDS));
		waitUntil("the new download is done", () -> !later.calls.isEmpty());
		// the cancelled download's answer reaches no one
		assertEquals(Collections.singletonList("ok 2 " + folder.getRoot().getPath() + "//a.jpg"), later.calls);
		// cancelAll also forgets listeners, so the first recorder hears nothing.
		assertTrue(cancelled.calls.isEmpty());
	}

	@Test
	public void aDownloadThePoolRejectsFailsAndCanBeAskedForAgain() throws Exception {
		String url = serve(200);
		DownloadManager manager = new DownloadManager(folder.getRoot().getPath());
		final Recorder recorder = new Recorder();
		manager.addListener(recorder);
		// one running and 128 waiting, then four more threads: the 134th is rejected
		for (int i = 0; i < 133; i++) {
			// Each URL gets a different suffix so none are merged, and all of them block on the
			// latch.
			manager.download(null, url + i);
		}
		final String rejected = url + "rejected";
		manager.download(params("1"), rejected);
		waitUntil("the rejection is told", () -> recorder.calls.contains("failed 1"));
		assertSame(DownloadException.NETWORK_ERROR, recorder.error);

		answer.countDown();
		// 134 callbacks are expected: 133 successes plus the rejection.
		waitUntil("the others are done", () -> recorder.calls.size() == 134);
		// Asking again for the rejected URL must start a fresh download, saved under the URL's
		// last segment, a.jpgrejected.
		manager.download(params("2"), rejected);
		waitUntil("the rejected file is downloaded", () -> recorder.calls.contains("ok 2 " + folder.getRoot().getPath() + "//a.jpgrejected"));
	}
}
