/*
 * Runnable with an empty run that holds a SplashActivity reference, so posting it has no effect.
 */
package com.we.wewei.ui.activity;

class SplashNoopTask implements Runnable {

    final SplashActivity activity;

    SplashNoopTask(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
    }
}
