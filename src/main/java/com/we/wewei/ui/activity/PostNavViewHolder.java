/*
 * Per-row store of the three image cells and their three enclosing layouts, which the navigation
 * adapter fills in order.
 */
package com.we.wewei.ui.activity;

import java.util.ArrayList;
import java.util.List;

class PostNavViewHolder {
	final PostNavActivity activity;
	List imageViews;
	List rowLayouts;

	PostNavViewHolder(final PostNavActivity activity) {
		super();
		this.activity = activity;
		imageViews = new ArrayList(3);
		rowLayouts = new ArrayList(3);
	}

}
