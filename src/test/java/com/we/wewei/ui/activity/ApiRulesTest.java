/*
 * Each test starts a screen and waits for the toast that its error path shows. One case uses a
 * reply carrying an error status; the other serves an HTML body on the API port.
 */
package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.we.wewei.TestServer;
import com.we.wewei.api.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/**
 * ApiClient's error rules, seen through the screens that toast them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

	@Test
	public void statusOtherThanOneToastsItsMessage() throws Exception {
		Intent intent = new Intent().putExtra("indexPostSummary", JsonParser.parsePost(new JSONObject("{\"id\":999,\"cid\":99}")));
		Robolectric.buildActivity(PostDetailActivity.class, intent).setup();
		waitUntil("the unknown category's message shows", () -> "获取分类数据为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bodyThatIsNotJsonIsAProtocolError() throws Exception {
		TestServer.stop();
		// Binds the port the app already points at, so the home page's request reaches this HTML
		// reply. TestServer.stop must have freed the port first.
		HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", TestServer.port()), 0);
		notJson.createContext("/", exchange -> {
			byte[] body = "<html>maintenance</html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		notJson.start();
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			waitUntil("the home page's error shows", () -> "刷新首页出错了，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			notJson.stop(0);
			TestServer.start();
		}
	}
}
