/*
 * Stand-in for the QQ open SDK's entry class (sign-in service), which no registry serves: the same
 * thing as c under its readable names.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent extends c {

	Tencent(String appId) {
		super(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return (Tencent) a(appId, context);
	}

	public void setAccessToken(String token, String expiresIn) {
		a(token, expiresIn);
	}

	public void setOpenId(String openId) {
		a(openId);
	}

	public boolean isSessionValid() {
		return a();
	}

	public int login(Activity activity, String scope, b listener) {
		return a(activity, scope, listener);
	}
}
