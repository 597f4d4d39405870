/*
 * Receives each API call's outcome together with the extras map the caller supplied.
 */
package com.we.wewei.api;

import java.util.Map;

public interface ApiCallback {
	public void onSuccess(Map<String, Object> extras,Object result);
	public void onError(Map<String, Object> extras,ApiException ex);
}
