/*
 * Global layout callback that removes the FlowView's stored layoutListener from the tree observer,
 * so it fires once when that field holds this object. It then calls setSelection with
 * currentAdapterIndex.
 */
package com.we.view;

import android.view.ViewTreeObserver;

class FlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FlowView flowView;

    FlowLayoutListener(FlowView view) {
        this.flowView = view;
    }

    @Override
    public void onGlobalLayout() {
        this.flowView.getViewTreeObserver().removeGlobalOnLayoutListener(this.flowView.layoutListener);
        this.flowView.setSelection(this.flowView.currentAdapterIndex);
    }
}
