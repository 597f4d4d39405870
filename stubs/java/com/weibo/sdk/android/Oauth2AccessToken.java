/*
 * Stand-in for the Weibo SDK's access token (sign-in service), which no registry serves.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

	final String token;
	private long expiresAt;

	/** The token expires expiresIn seconds from now; a non-number counts as 0. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
	}
}
