/*
 * Stand-in for the WeChat SDK's send-message request, which no registry serves.
 */
package com.tencent.mm.sdk.openapi;

public class j {
	/** Transaction id. */
	public String a;
	/** The message. */
	public WXMediaMessage b;
	/** Scene: 0 is a chat session, 1 the timeline. */
	public int c_2;
}
