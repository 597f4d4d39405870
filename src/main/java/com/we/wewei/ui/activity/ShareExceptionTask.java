/*
 * Posted by ShareRequestListener from its generic Exception overload. On the UI thread it
 * dismisses progressDialog and shows the share-failed toast.
 */
package com.we.wewei.ui.activity;

import android.widget.Toast;

class ShareExceptionTask implements Runnable {

    final ShareRequestListener listener;

    ShareExceptionTask(ShareRequestListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.progressDialog.dismiss();
        Toast.makeText(listener.activity, "分享出错，请稍候再试", 2000).show();
    }

}
