/*
 * Sets the Tencent status label on the listener's MoreActivity; MoreLoginListener posts it with
 * runOnUiThread, so the view changes on the UI thread.
 */
package com.we.wewei.ui.activity;

class CancelAuthRunnable implements Runnable {

    final MoreLoginListener listener;

    CancelAuthRunnable(MoreLoginListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.tencentStatusText.setText("取消授权");
    }
}
