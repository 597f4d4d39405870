package com.we.wewei.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.view.CoreTextView;

/**
 * Holds one child row's views: title, text, and the three image layouts with their image and
 * link icon.
 */
class PostViewHolder {

    ImageView largeTopImage;

    ImageView largeTopLink;

    ImageView smallLeftImage;

    ImageView smallLeftLink;

    ImageView smallRightImage;

    ImageView smallRightLink;

    TextView titleView;

    CoreTextView coreTextView;

    View largeTopView;

    View smallLeftView;

    View smallRightView;

    final PostDetailActivity activity;

    PostViewHolder(PostDetailActivity activity) {
        this.activity = activity;
    }

}
