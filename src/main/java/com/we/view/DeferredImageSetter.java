/*
 * Runnable that calls MatrixImageView.fitImageToView for one ImageView. setImageView queues it
 * while the container's width is still 0, and onLayout runs it once.
 */
package com.we.view;

import android.widget.ImageView;

/**
 * 在视图完成布局后再把图片适配到MatrixImageView中
 */
class DeferredImageSetter implements Runnable {
    private final MatrixImageView owner;
    private final ImageView image;

    DeferredImageSetter(MatrixImageView owner, ImageView image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void run() {
        owner.fitImageToView(image);
    }
}
