/*
 * Piece of text with its drawing position and text size, tied to the CoreTextView it belongs to.
 */
package com.we.view;

class TextSpan {
    final CoreTextView view;
    String text;
    float posX;
    float posY;
    float textSize;

    TextSpan(CoreTextView view, String text, float posX, float posY, float textSize) {
        this.view = view;
        this.text = text;
        this.posX = posX;
        this.posY = posY;
        this.textSize = textSize;
    }
}
