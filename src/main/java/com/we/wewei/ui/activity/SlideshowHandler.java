/*
 * Handles HomeTimerTask's messages. Each message fades HomeActivity's title at the current index
 * in and back out, then advances the shared index, wrapping so the titles cycle 0 through 4.
 */
package com.we.wewei.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

class SlideshowHandler extends Handler {

    final HomeTimerTask timerTask;

    SlideshowHandler(HomeTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The title is read before the index advances, so titleViews needs at least five entries.
        // For example, index 4 animates the fifth title and then resets index to 0.
        TextView titleView = this.timerTask.activity.titleViews
                .get(this.timerTask.activity.index);
        this.timerTask.activity.index = this.timerTask.activity.index + 1;
        if (this.timerTask.activity.index >= 5) {
            this.timerTask.activity.index = 0;
        }
        HomeActivity.logger.debug("正在执行视图的动画：" + titleView.getText());
        AlphaAnimation aa = (AlphaAnimation) titleView.getAnimation();
        if (aa == null) { // init
            // Going from 0 to 1 over 4000 ms with one reversed repeat fades the title in for 4 s
            // and back out for 4 s, 8 s in total.
            aa = new AlphaAnimation(0.0f, 1f);
            aa.setDuration(4000L);
            aa.setRepeatMode(Animation.REVERSE);
            aa.setRepeatCount(1);
        } else {
            // When the view still holds an animation, it is reset and restarted rather than
            // replaced by a new one.
            aa.reset();
        }
        titleView.startAnimation(aa);
    }
}
