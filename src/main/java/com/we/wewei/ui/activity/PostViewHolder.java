package com.we.wewei.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.view.CoreTextView;

/**
 * Holds one post row's views: title, text, up to six images and three dividers.
 */
class PostViewHolder {

    ImageView firstImage;

    ImageView secondImage;

    ImageView thirdImage;

    ImageView fourthImage;

    ImageView fifthImage;

    ImageView sixthImage;

    TextView titleView;

    CoreTextView textView;

    View topDivider;

    View bottomDivider;

    View footerDivider;

    final PostDetailActivity activity;

    PostViewHolder(PostDetailActivity activity) {
        this.activity = activity;
    }

}
