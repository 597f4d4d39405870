/*
 * Dialog key listener that calls OAuth2Activity.closeWebView for every key event it receives.
 */
package com.we.wewei.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class OAuthKeyListener implements DialogInterface.OnKeyListener {

    final OAuth2Activity activity;

    OAuthKeyListener(OAuth2Activity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        activity.closeWebView();
        // Returning false leaves the event unconsumed, so the dialog's own key handling still runs
        // after closeWebView.
        return false;
    }

}
