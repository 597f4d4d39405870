/*
 * Performs a GET request with URL-encoded parameters and parses the body as a JSON object.
 * buildQuery turns the map into a key=value query, and requestJson appends it after a question
 * mark. requestJson reads a 200 response through StreamUtils into a ResponseBuffer and returns the
 * parsed object, or null for any other status.
 */
package com.we.net;

import com.we.io.ResponseBuffer;
import com.we.io.StreamUtils;
import com.we.log.TagLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {
	private final static TagLogger log = TagLogger.getLogger(HttpJsonClient.class);
	public static String buildQuery(Map params) {
		if (params == null || params.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Keys and values must be Strings; pairs are joined by & in the map's iteration order,
		// with each side encoded as UTF-8.
		Iterator keys = params.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			String value = (String) params.get(key);
			if (sb.length() != 0) {
				sb.append("&");
			}
			try {
				sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
		return sb.toString();
	}
	/**
	 * 发起Http get请求，返回json文本<br>
	 */
	public static JSONObject requestJson(String url, Map params) throws IOException, JSONException {
		JSONObject jo = null;
		InputStream in = null;
		// The question mark is added even when the query is empty, giving the url followed by a
		// bare ?.
		String httpURL = url + "?" + buildQuery(params);	
		log.debug("HTTP请求URL为:" + httpURL);
		ResponseBuffer buffer = new ResponseBuffer();
		try {
			URL myURL = new URL(httpURL);
			HttpURLConnection http = (HttpURLConnection) myURL.openConnection();
			http.setDoInput(true);
			http.setUseCaches(false);
			http.setConnectTimeout(5000);
			http.setReadTimeout(5000);
			http.setRequestMethod("GET");
			int statusCode = http.getResponseCode();
			if( statusCode== HttpURLConnection.HTTP_OK) {// 链接成功
				in = http.getInputStream();
				StreamUtils.copy(in, buffer);
				String content = buffer.toString();	
				if(log.isDebugEnabled()){
					log.debug("HTTP响应内容为:" + content);
				}
				jo = new JSONObject(content);
			}
		} finally {
			StreamUtils.closeQuietly(buffer);
			StreamUtils.closeQuietly(in);
		}
		return jo;
	}

}
