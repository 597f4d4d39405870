/*
 * Stand-in for an exception of the QQ open SDK (sign-in service), which no registry serves:
 * an HTTP status error.
 */
package com.tencent.a;

public class e extends Exception {

	public e(String message) {
		super(message);
	}
}
