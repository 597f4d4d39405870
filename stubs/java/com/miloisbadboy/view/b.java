/*
 * Stand-in for the pull-to-refresh library's header listener (outside code that no registry serves).
 */
package com.miloisbadboy.view;

public interface b {
	/** The list was pulled down past its top: refresh. */
	void b(PullToRefreshView view);
}
