/*
 * Maps an integer position to a label string.
 */
package com.we.view;

public interface LabelProvider {
    String getLabel(int position);
}
