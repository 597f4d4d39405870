/*
 * Handles a tap on a body item's image: link type 0 opens PostImageActivity with the image and the
 * post, and link type 1 loads the item's image URL as a page in LoadHtml5Activity.
 */
package com.we.wewei.ui.activity;

import android.content.Intent;
import android.view.View;

import com.we.wewei.model.Issue;

class ContentItemClickListener implements View.OnClickListener {

    final PostContentAdapter adapter;
    final Issue item;

    ContentItemClickListener(PostContentAdapter adapter, Issue item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Any other link type leaves the tap with no effect.
        if (item.getLinkType()
                == 0) {
            Intent intent = new Intent(adapter.activity, PostImageActivity.class);
            intent.putExtra("postSummary", adapter.post);
            intent.putExtra("fileUrl", item.getImageUrl());
            adapter.activity.startActivity(intent);
        } else if (item.getLinkType()
                == 1) {

            Intent intent = new Intent(adapter.activity, LoadHtml5Activity.class);
            intent.putExtra("web_view_url", item.getImageUrl());
            adapter.activity.startActivity(intent);
        }
    }
}
