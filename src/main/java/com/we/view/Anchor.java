/*
 * Names four placement positions: top-left, top-right, top and bottom.
 */
package com.we.view;

public enum Anchor {
    TopLeft,
    TopRight,
    Top, Bottom
}
