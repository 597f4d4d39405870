/*
 * start does nothing while the child process is alive; otherwise it launches one and blocks until
 * its port accepts connections. stop ends the child, so a test can bind the same port itself and
 * later call start again, which reuses that port. waitUntil is how the tests wait for asynchronous
 * app work.
 */
package com.we.wewei;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the API stand-in server (stubs/server/ApiServer.java) on a free local port for the tests,
 * and points the app at it.
 */
public final class TestServer {

	private static Process process;
	private static int port;

	public static synchronized void start() {
		if (process != null && process.isAlive()) {
			return;
		}
		try {
			// The port is chosen once per JVM, so the host property and the single shutdown hook
			// stay valid across every stop and start.
			if (port == 0) {
				try (ServerSocket socket = new ServerSocket(0)) {
					port = socket.getLocalPort();
				}
				System.setProperty("wewei.api.host", "http://127.0.0.1:" + port + "/wewei/v100/api");
				Runtime.getRuntime().addShutdownHook(new Thread(TestServer::stop));
			}
			// Uses the JDK that runs the tests to launch the server's source file directly. Its
			// output goes to target/api-server.log.
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			process = new ProcessBuilder(java, "-Djava.awt.headless=true", "stubs/server/ApiServer.java",
					String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/api-server.log")).start();
			// Polls every 50 ms for up to 30 seconds. A dead process fails at once instead of
			// waiting out the deadline.
			long deadline = System.currentTimeMillis() + 30000;
			while (true) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					return;
				} catch (IOException notYet) {
					if (!process.isAlive() || System.currentTimeMillis() > deadline) {
						throw new IllegalStateException("API server did not start; see target/api-server.log");
					}
					Thread.sleep(50);
				}
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void stop() {
		if (process != null) {
			process.destroy();
			try {
				// Waiting for the process to exit frees the port before a restart or another
				// server binds it.
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static int port() {
		return port;
	}

	/** Runs the main looper until the condition holds, as the app's other threads post to it. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Advancing looper time by 10 ms runs the due main-thread tasks, and the real 20 ms
			// sleep lets the app's other threads make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting until " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
