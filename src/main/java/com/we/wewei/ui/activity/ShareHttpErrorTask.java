/*
 * Posted by ShareRequestListener from the overload taking com.tencent.a.e. It dismisses
 * progressDialog and shows the network-problem toast.
 */
package com.we.wewei.ui.activity;

import android.widget.Toast;

class ShareHttpErrorTask implements Runnable {

    final ShareRequestListener listener;

    ShareHttpErrorTask(ShareRequestListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.progressDialog.dismiss();
        Toast.makeText(listener.activity, "网络异常，请检查设备网络", 2000).show();
    }
}
