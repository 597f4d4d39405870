/*
 * Single callback receiving a child view and an index.
 */
package com.we.view;

import android.view.View;

public interface FlowItemListener {
    void onChildChanged(View child, int index);
}
