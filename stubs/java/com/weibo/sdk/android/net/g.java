/*
 * Stand-in for the Weibo SDK's request listener (share service), which no registry serves.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.b_2;

public interface g {
	/** Done, with the service's JSON answer. */
	void a(String response);

	/** Failed. */
	void a(b_2 error);
}
