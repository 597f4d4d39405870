/*
 * Stand-in for the Weibo SDK's exception (share service), which no registry serves.
 */
package com.weibo.sdk.android;

public class b_2 extends Exception {

	public b_2(String message) {
		super(message);
	}
}
