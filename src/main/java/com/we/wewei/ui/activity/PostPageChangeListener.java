/*
 * FlowItemListener for PostDetailActivity. On each page change it stores curIndex, updates the
 * "n/total" indicator and shows the navigation bar. When the page is near the end of the adapter,
 * it also asks BaseActivity.apiManager for more posts around preCursor and nextCursor, and
 * PostCommentCallback handles the result.
 */
package com.we.wewei.ui.activity;

import android.view.View;

import com.we.view.FlowItemListener;

class PostPageChangeListener implements FlowItemListener {

    final PostDetailActivity activity;

    PostPageChangeListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildChanged(View view, int position) {
        // curIndex is stored first because both the indicator text and the preload check below
        // read it.
        activity.curIndex = position;
        if (activity.curIndex < activity.adapter.getCount() + 1) {
            // 2/2
            activity.navIndicator.setText((activity.curIndex + 1) + "/"
                    + activity.adapter.getCount());
            activity.showNavBar();
            // 如果当前滚动到倒数第三个的时候就进行预加载
            if (activity.adapter.getCount() - activity.curIndex < 3) {
                // 触发预加载的API方法
                BaseActivity.apiManager.loadPosts(
                        activity.postSummary.getViewCount(), activity.preCursor,
                        activity.nextCursor, activity.pageSize, null,
                        new PostCommentCallback(activity));
            }// end if
        }// end if
    }

}
