/*
 * Dialog button handler that blanks the sina_weibo token and sets its expiry to "0" in the default
 * SharedPreferences, then shows the unauthorized text on the Sina status label.
 */
package com.we.wewei.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class ClearWeiboAuthListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;

    ClearWeiboAuthListener(MoreActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int what) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                activity).edit();
        editor.putString("sina_weibo_access_token", "");
        editor.putString("sina_weibo_expires_in", "0");
        // commit is synchronous, so both values are stored before the label updates; unlike the
        // opensns clearing, there is no open id key here.
        editor.commit();
        activity.sinaStatusText.setText("未授权");
    }
}
