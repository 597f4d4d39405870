/*
 * Stand-in for an exception of the QQ open SDK (sign-in service), which no registry serves:
 * a request that the service refused.
 */
package com.tencent.a;

public class c extends Exception {

	public c(String message) {
		super(message);
	}
}
