/*
 * Stand-in for the QQ open SDK's login listener (sign-in service), which no registry serves.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface b {
	/** Login done; the JSON holds access_token, expires_in and openid. */
	void a(JSONObject response);

	/** Login cancelled. */
	void a();

	/** Login failed. */
	void a(d error);
}
