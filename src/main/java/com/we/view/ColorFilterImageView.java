/*
 * Abstract ImageView base that builds one shared colour-matrix filter and registers each instance
 * as its own touch listener, so subclasses must supply onTouch.
 */
package com.we.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public abstract class ColorFilterImageView extends ImageView implements View.OnTouchListener {
	/**
	 * Each RGB channel becomes 0.9 × value − 50, and alpha is multiplied by 5.
	 */
	private static final float[] colorMatrix = new float[] { 
		0.9f, 0.0f, 0.0f, 0.0f, -50, 
		0.0f, 0.9f, 0.0f, 0.0f, -50, 
		0.0f, 0.0f, 0.9f, 0.0f, -50, 
		0.0f, 0.0f, 0.0f, 5.0f, 0.0f };

	/**
	 * Created lazily by the first instance and shared by all instances.
	 */
	private static ColorMatrixColorFilter grayFilter;

	public ColorFilterImageView(Context context) {
		super(context);
		initFilter();
	}

	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilter();
	}

	public ColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFilter();
	}

	private void initFilter() {
		if (grayFilter == null) {
			grayFilter = new ColorMatrixColorFilter(colorMatrix);
		}
		setOnTouchListener(this);
	}
	
}
