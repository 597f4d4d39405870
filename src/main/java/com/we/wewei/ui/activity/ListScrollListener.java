/*
 * Shows the activity's navigation bar while the post body list is at rest and hides it during any
 * touch scroll or fling.
 */
package com.we.wewei.ui.activity;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

    final PostListAdapter adapter;

    ListScrollListener(PostListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.activity.showNavBar();
        } else {
            adapter.activity.hideNavBar();
        }
    }

    /**
     * Only state changes matter here; per-frame scroll positions are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
    }
}
