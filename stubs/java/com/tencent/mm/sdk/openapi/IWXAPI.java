/*
 * Stand-in for the WeChat SDK's API (the WeChat app on the device), which no registry serves.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Whether the WeChat app is installed. */
	boolean a();

	/** Whether the installed WeChat app supports this API. */
	boolean b();

	boolean registerApp(String appId);

	/** Sends the request to the WeChat app. */
	boolean a(j request);
}
