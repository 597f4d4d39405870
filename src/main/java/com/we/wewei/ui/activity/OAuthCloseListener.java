/*
 * Click handler that finishes OAuth2Activity when its view is clicked, setting no result before
 * closing.
 */
package com.we.wewei.ui.activity;

import android.view.View;

class OAuthCloseListener implements View.OnClickListener {

    final OAuth2Activity activity;

    OAuthCloseListener(OAuth2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
