/*
 * Stand-in for the QQ open SDK's entry class (sign-in service), which no registry serves. Login
 * signs in a local stand-in account, and requests are answered here instead of by the QQ servers.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	final String appId;
	private String accessToken;
	private String openId;
	private long expiresAt;

	Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Sets the token; it expires expiresIn seconds from now (a non-number counts as 0). */
	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		long seconds;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expiresAt = System.currentTimeMillis() + seconds * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** Whether token and open id are set and the token has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
				&& System.currentTimeMillis() < expiresAt;
	}

	/** Signs in the stand-in account and answers on the main thread, as the SDK's login screen does. */
	public int login(Activity activity, String scope, final b listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			response.put("expires_in", "7776000");
			response.put("openid", UUID.nameUUIDFromBytes(appId.getBytes()).toString().replace("-", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.a(response);
			}
		});
		return 0;
	}

	/** Answers on another thread; "ret" is 0 for a valid session and 100030 otherwise. */
	public void a(final String graphPath, final Bundle params, final String method, final a listener,
			final Object state) {
		final boolean valid = isSessionValid();
		new Thread(new Runnable() {
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", valid ? 0 : 100030);
					response.put("msg", valid ? "ok" : "token invalid");
					response.put("path", graphPath);
					if (valid && params != null) {
						response.put("share_url", params.getString("url"));
					}
				} catch (JSONException e) {
					listener.a(e, state);
					return;
				}
				listener.a(response, state);
			}
		}).start();
	}
}
