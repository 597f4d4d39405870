/*
 * A TimerTask whose run only sends an empty message to its SlideshowHandler, so the title
 * animation happens on the handler's thread rather than the timer thread.
 */
package com.we.wewei.ui.activity;

import android.os.Handler;

import java.util.TimerTask;

class HomeTimerTask extends TimerTask {

    /**
     * This Handler is created while the task is constructed, so it binds to that thread's Looper;
     * construct the task on the UI thread so handleMessage can touch views.
     */
    Handler handler = new SlideshowHandler(this);

    final HomeActivity activity;

    HomeTimerTask(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        handler.sendEmptyMessage(0);
    }

}
