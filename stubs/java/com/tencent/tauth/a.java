/*
 * Stand-in for the QQ open SDK's request listener (sign-in service), which no registry serves:
 * one overload per outcome of a request.
 */
package com.tencent.tauth;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public interface a {
	void a(JSONObject response, Object state);

	void a(IOException e, Object state);

	void a(MalformedURLException e, Object state);

	void a(JSONException e, Object state);

	void a(ConnectTimeoutException e, Object state);

	void a(SocketTimeoutException e, Object state);

	void a(com.tencent.a.e e, Object state);

	void a(com.tencent.a.c e, Object state);

	void a(Exception e, Object state);
}
