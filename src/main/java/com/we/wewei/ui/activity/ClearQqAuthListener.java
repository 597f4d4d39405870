/*
 * Dialog button handler that blanks the stored opensns_* credentials in the default
 * SharedPreferences and then shows the unauthorized text on MoreActivity's Tencent status label.
 */
package com.we.wewei.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class ClearQqAuthListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;

    ClearQqAuthListener(MoreActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int what) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                activity).edit();
        // The keys are overwritten, not removed, so later reads get an empty token, an expiry of
        // "0" and an empty open id. These are the same three keys that MoreLoginListener and
        // QzoneAuthCallback write.
        editor.putString("opensns_access_token", "");
        editor.putString("opensns_expires_in", "0");
        editor.putString("opensns_open_id", "");
        // commit writes synchronously, so the cleared values are saved before the label changes.
        editor.commit();
        activity.tencentStatusText.setText("未授权");
    }
}
