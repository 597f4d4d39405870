/*
 * Flow item listener that can also place a child within given bounds and be bound to a FlowView.
 */
package com.we.view;

public interface FlowHost extends FlowItemListener {
    void layoutChild(int left, int top, int right, int bottom);

    void setFlowView(FlowView view);
}
