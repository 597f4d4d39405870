/*
 * Finishes the held BaseActivity whenever a broadcast reaches this receiver.
 */
package com.we.wewei.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityFinishReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    ActivityFinishReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never inspected, so every broadcast delivered here closes the activity.
        activity.finish();
    }

}
