/*
 * Fills MoreActivity's activitiesLayout from a list of Tab items returned by an API call. On
 * success it clears the layout, adds a header row, and then inflates one row per Tab showing its
 * title, description and icon. Each row also gets an ItemClickListener that opens the Tab's URL.
 * Icons come from BaseActivity.imageCache when cached; otherwise the activity's dataLoader
 * downloads them into the row's ImageView. Errors are ignored, so the layout keeps whatever it
 * showed before.
 */
package com.we.wewei.ui.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.R;
import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;
import com.we.wewei.model.Tab;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

class MoreListCallback implements ApiCallback {

    final MoreActivity activity;

    MoreListCallback(MoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty, so a failed request leaves the previously built rows in place.
     */
    public void onError(Map<String, Object> params, ApiException e) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Map<String, Object> param1, Object obj) {
        // Clearing first makes a repeated success replace the rows rather than append to them. On
        // a null or empty list the layout ends up empty, without even the header.
        activity.activitiesLayout.removeAllViews();
        List<Tab> activities = (List<Tab>) obj;
        if (activities != null && activities.size() > 0) {
            // The header is inflated with attachToRoot false and then added explicitly, so it gets
            // activitiesLayout's layout params without being attached twice.
            View view = LayoutInflater
                    .from(activity.getApplicationContext()).inflate(
                            R.layout.more_activity_label,
                            activity.activitiesLayout, false);
            activity.activitiesLayout.addView(view);
            for (int i = 0; i < activities.size(); i++) {
                // This local named activity shadows the field, so inside the loop the MoreActivity
                // is reached only through this.activity.
                final Tab activity = activities.get(i);
                View ac = LayoutInflater.from(
                        this.activity.getApplicationContext()).inflate(
                        R.layout.more_activity, this.activity.activitiesLayout,
                        false);
                // Only the final row gets corner_down_selector. For example, with three tabs,
                // indexes 0 and 1 use rect_selector and index 2 uses corner_down_selector.
                if (i == (activities.size() - 1)) {
                    // 最后一个
                    ac.setBackgroundResource(R.drawable.corner_down_selector);
                } else {
                    ac.setBackgroundResource(R.drawable.rect_selector);
                }// end if
                TextView titleView = (TextView) ac
                        .findViewById(R.id.activity_title);
                TextView descView = (TextView) ac
                        .findViewById(R.id.activity_desc);
                ImageView bgImg = (ImageView) ac
                        .findViewById(R.id.activity_icon);
                titleView.setText(activity.getTitle());
                // The icon URL serves as both image cache key and load address.
                descView.setText(activity.getDescription());
                Bitmap bitmap = BaseActivity.imageCache.getBitmap(activity
                        .getIconUrl());
                // On a cache miss, the row's ImageView goes into the params map under "imageView"
                // for the download call. On a hit, the bitmap is set at once.
                if (bitmap == null) {
                    Map<String, Object> params = new Hashtable<String, Object>();
                    params.put("imageView", bgImg);
                    this.activity.dataLoader.download(params,
                            activity.getIconUrl());
                } else {
                    bgImg.setImageBitmap(bitmap);
                }// end if
                // The listener gets this callback so it can reach MoreActivity for startActivity,
                // and it gets the row's Tab for the URL.
                ac.setOnClickListener(new ItemClickListener(this, activity));
                this.activity.activitiesLayout.addView(ac);
            }// for end
        }// end if
    }
}
