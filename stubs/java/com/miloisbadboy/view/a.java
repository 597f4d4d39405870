/*
 * Stand-in for the pull-to-refresh library's footer listener (outside code that no registry serves).
 */
package com.miloisbadboy.view;

public interface a {
	/** The list was pulled up past its bottom: load more. */
	void a(PullToRefreshView view);
}
