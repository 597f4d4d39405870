/*
 * Runs on the UI thread with the share response. It dismisses progressDialog, shows a success
 * toast when ret is 0 or the share-failed toast otherwise, and then finishes ShareToQzoneActivity
 * in either case.
 */
package com.we.wewei.ui.activity;

import android.widget.Toast;

import com.we.wewei.api.JsonUtils;

import org.json.JSONObject;

class ShareSuccessTask implements Runnable {

    final JSONObject response;

    final ShareRequestListener listener;

    ShareSuccessTask(ShareRequestListener listener, JSONObject jsonObject) {
        this.listener = listener;
        this.response = jsonObject;
    }

    public void run() {
        listener.activity.progressDialog.dismiss();
        // Only ret equal to 0 counts as success; for example, a ret of 100 gives the failure
        // toast.
        if (JsonUtils.optInt(response, "ret") == 0) {
            Toast.makeText(listener.activity, "已分享到QQ空间", 2000).show();
        } else {
            Toast.makeText(listener.activity, "分享出错，请稍候再试", 2000).show();
        }
        this.listener.activity.finish();
    }
}
