/*
 * Draws a row of outlined circles, one per view reported by the attached FlowView, or three when
 * none is attached. A filled circle is drawn on top, offset by the left coordinate passed to
 * layoutChild and scaled by the flow's width. Circle centres sit 3 × radius apart, a diameter plus
 * a gap of one radius. setFlowView must run before layoutChild, which reads the flow's width
 * through it.
 */
package com.we.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.we.ViewStyles;

/**
 * Draws circle for every icon within a {@link FlowView}. The current active one
 * is drawn filled.
 */
public class CircleFlowIndicator extends View implements FlowHost {
	private final Paint fillPaint;
	private FlowView flowView;

	private int position;
	/**
	 * Radius in pixels; it also sets the gap between circles and the measured height.
	 */
	private int radius = 4;
	private int flowWidth;

	private final Paint strokePaint;

	public CircleFlowIndicator(Context context) {
		super(context);
		position = 0;
		flowWidth = 0;
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Both colours have zero alpha, so a view built this way shows nothing until setFillColor
		// or setStrokeColor is called.
		applyColors(0x00FFFFFF, 0x00FFFFFF);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		position = 0;
		flowWidth = 0;
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Styled attribute indices 0, 1 and 2 give fill colour, stroke colour and radius,
		// defaulting to white, white and 4.
		TypedArray a = context.obtainStyledAttributes(attrs, ViewStyles.CircleFlowIndicator);
		int fillColour = a.getColor(0, Color.WHITE);
		int strokeColour = a.getColor(1, Color.WHITE);
		radius = a.getInt(2, 4);
		a.recycle();
		applyColors(fillColour, strokeColour);
	}

	private int measureWidth(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			//We were told how big to be
			result = specSize;
		} else {
			int count = 3;
			if (flowView != null) {
				count = flowView.getViewCount();
			}
			// Count diameters plus count - 1 one-radius gaps, plus one pixel; with radius 4 and 3
			// views that is 8 + 24 + 1 = 33 before padding.
			int circlesWidth = (count - 1) * radius + 2 * radius * count + 1;
			result = circlesWidth + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				//Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private void applyColors(int fillColour, int strokeColour) {
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColour);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColour);
	}

	private int measureHeight(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			//We were told how big to be
			result = specSize;
		} else {
			//Measure the height
			result = 2 * radius + getPaddingTop() + getPaddingBottom() + 1;
			//Respect AT_MOST value if that was what is called for by measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	public void layoutChild(int left, int top, int right, int bottom) {
		position = left;
		flowWidth = flowView.getWidth();
		invalidate();
	}

	@Override
	public void onChildChanged(View childView, int position) { }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = 3;
		if (flowView != null) {
			count = flowView.getViewCount();
		}
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(getPaddingLeft() + radius + (radius * 2 + radius) * i, 
					getPaddingTop() + radius, radius, strokePaint);
		}
		int offset = 0;
		if (flowWidth != 0) {
			// Maps the flow position onto circle spacing: with radius 4, flowWidth 480 and
			// position 960, offset is 960 × 12 / 480 = 24, centring the fill on the third circle.
			// Integer division truncates, so the fill moves in whole pixels.
			offset = (position * (radius * 2 + radius)) / flowWidth;
		}
		canvas.drawCircle(getPaddingLeft() + radius + offset, getPaddingTop() + radius, radius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	public void setFillColor(int fillColour) {
		fillPaint.setColor(fillColour);
		invalidate();
	}

	@Override
	public void setFlowView(FlowView flowView) {
		this.flowView = flowView;
		// The flow may still report width 0 before its own layout; the fill then stays on the
		// first circle until layoutChild supplies a nonzero width.
		this.flowWidth = this.flowView.getWidth();
		invalidate();
	}

	public void setStrokeColor(int strokeColour) {
		strokePaint.setColor(strokeColour);
		invalidate();
	}

}
