package com.we.wewei.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.we.wewei.model.Tab;

class ItemClickListener implements View.OnClickListener {

    final Tab activity;

    final MoreListCallback callback;

    ItemClickListener(MoreListCallback callback, Tab activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Opens the tab's URL with a VIEW intent, and the system chooses which app handles it.
     */
    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(activity.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.callback.activity.startActivity(intent);
    }
}
