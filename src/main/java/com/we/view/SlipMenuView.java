/*
 * RelativeLayout holding up to three panels. The left and right menus are measured to four fifths
 * of the given width, and the middle panel gets the full measure specs. Setters swap a panel by
 * removing the old one and inserting the new one. Menus go at child index 0, and the middle goes
 * at 1 when a left menu is set, else at the end. onMeasure runs the superclass pass first, then
 * measures the panels again with these specs.
 */
package com.we.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.we.log.TagLogger;

public class SlipMenuView extends RelativeLayout {
    private static final TagLogger LOG = TagLogger.getLogger(SlipMenuView.class);
    private ViewGroup leftMenu;
    private ViewGroup middleMenu;
    private ViewGroup rightMenu;
    /**
     * Starting value only; each onMeasure replaces it with four fifths of the measured width.
     */
    private int menuWidth = 380;
    private int screenWidth;
    private int screenHeight;

    public SlipMenuView(Context context) {
        super(context);
    }

    public SlipMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Divides before multiplying, so integer rounding happens first. Example: 1080 gives 216 *
        // 4 = 864, and 1081 also gives 864.
        menuWidth = (screenWidth / 5) * 4;
        screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (null != leftMenu) {
            // With padding 0 and a fixed child size, getChildMeasureSpec yields an exact spec of
            // menuWidth, overriding the menu's own layout width.
            final int menuWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, menuWidth);
            leftMenu.measure(menuWidthSpec, heightMeasureSpec);
        }
        if (middleMenu != null) {
            middleMenu.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (null != rightMenu) {
            final int menuWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, menuWidth);
            rightMenu.measure(menuWidthSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setLeftMenu(final ViewGroup leftMenu) {
        if (null != this.leftMenu) {
            this.removeView(this.leftMenu);
        }
        if (null != leftMenu) {
            // Index 0 draws it beneath children added later.
            addView(leftMenu, 0);
        }
        this.leftMenu = leftMenu;
    }

    public void setMiddle(final ViewGroup middle) {
        if (null != middleMenu) {
            this.removeView(middleMenu);
        }
        if (null != middle) {
            if (null != leftMenu) {
                // Placed after the left menu so it draws above it; without a left menu it goes
                // last.
                this.addView(middle, 1);
            } else {
                this.addView(middle);
            }
        }
        this.middleMenu = middle;
    }

    public void setRightMenu(final ViewGroup rightMenu) {
        if (null != this.rightMenu) {
            this.removeView(this.rightMenu);
        }
        if (null != rightMenu) {
            // Like the left menu, it goes at index 0, under the middle.
            addView(rightMenu, 0);
        }
        this.rightMenu = rightMenu;
    }

}
