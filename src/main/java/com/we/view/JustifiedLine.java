/*
 * Mutable line text plus a selected flag, tied to the JustifiedAlignTextView that owns it.
 */
package com.we.view;

class JustifiedLine {
    final JustifiedAlignTextView view;
    boolean selected;
    String text;

    JustifiedLine(JustifiedAlignTextView view, boolean selected, String text) {
        this.view = view;
        this.selected = selected;
        this.text = text;
    }
}
