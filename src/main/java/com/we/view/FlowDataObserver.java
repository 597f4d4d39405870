/*
 * When the adapter's data changes, finds the FlowView child at currentChildIndex among the
 * adapter's items using equals. It stores the first matching position as currentAdapterIndex, then
 * calls refreshViews. If nothing matches, or there is no such child, the index is left unchanged.
 */
package com.we.view;

import android.database.DataSetObserver;
import android.view.View;

class FlowDataObserver extends DataSetObserver {
    final FlowView flowView;

    FlowDataObserver(FlowView view) {
        super();
        this.flowView = view;
    }

    @Override
    public void onChanged() {
        View child = flowView.getChildAt(flowView.currentChildIndex);
        if (null != child) {
            // 寻找旧位置
            for (int i = 0; i < flowView.adapter.getCount(); i++) {
                if (child.equals(flowView.adapter.getItem(i))) {
                    flowView.currentAdapterIndex = i;
                    break;
                }
            }
        }
        flowView.refreshViews();
    }

    @Override
    public void onInvalidated() {
    }
}
