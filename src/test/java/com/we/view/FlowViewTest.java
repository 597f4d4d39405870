/*
 * Drives FlowView at 300 by 200 in a Robolectric activity, using an adapter whose items are their
 * own TextViews. It checks swipes, selection and data changes, and a CircleFlowIndicator attached
 * as the FlowHost. A recording Canvas captures each circle the indicator draws as its centre x,
 * style and colour.
 */
package com.we.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.we.R;
import com.we.wewei.ui.activity.PostDetailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowViewTest {

	/** Pages whose items are their own views, so the flow can find the one it shows. */
	static class Pages extends BaseAdapter {
		final List<View> views = new ArrayList<View>();

		Pages(Activity activity, int count) {
			for (int i = 0; i < count; i++) {
				TextView page = new TextView(activity);
				page.setText("page " + i);
				views.add(page);
			}
		}

		public int getCount() {
			return views.size();
		}

		public Object getItem(int position) {
			return views.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored and each position always returns its own view, so getSelectedView
		 * can be compared by identity.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			return views.get(position);
		}
	}

	final List<String> switches = new ArrayList<String>();
	Activity activity;

	FlowView flow(Pages pages) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FlowView flow = new FlowView(activity);
		flow.setAdapter(pages);
		// Each switch is logged as the page's text and its adapter position.
		flow.setOnViewSwitchListener((child, index) -> switches.add(((TextView) child).getText() + " at " + index));
		FrameLayout root = new FrameLayout(activity);
		root.addView(flow, new FrameLayout.LayoutParams(300, 200));
		activity.setContentView(root);
		idle();
		return flow;
	}

	/**
	 * Running the main looper for a second lets layouts and the snap animation finish.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipesSnapsSelectsAndKeepsTheItemWhenDataChange() {
		Pages pages = new Pages(Robolectric.buildActivity(Activity.class).get(), 5);
		FlowView flow = flow(pages);
		assertEquals(5, flow.getViewCount());
		assertEquals(0, flow.getScrollX());

		// A left swipe is expected to move exactly one page, report it once, and leave the scroll
		// at one page width.
		PostDetailTest.swipeLeft(flow);
		idle();
		assertEquals("[page 1 at 1]", switches.toString());
		assertEquals("page 1", ((TextView) flow.getSelectedView()).getText());
		assertEquals(flow.getWidth(), flow.getScrollX());

		flow.setSelection(3);
		// Selecting 3 a second time must not report again.
		flow.setSelection(3);
		idle();
		assertEquals("[page 1 at 1, page 3 at 3]", switches.toString());
		assertEquals(flow.getSelectedView().getLeft(), flow.getScrollX());

		// Inserting a page at 0 moves the shown item to position 4; the view is expected to keep
		// showing that same item and update its index.
		TextView first = new TextView(activity);
		pages.views.add(0, first);
		pages.notifyDataSetChanged();
		idle();
		assertSame(pages.views.get(4), flow.getSelectedView());
		assertEquals(4, flow.currentAdapterIndex);
	}

	/** Records the circles drawn: centre x and whether filled. */
	static class CircleCanvas extends Canvas {
		final List<String> circles = new ArrayList<String>();

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			circles.add((int) cx + (paint.getStyle() == Paint.Style.FILL ? " filled " : " ring ") + Integer.toHexString(paint.getColor()));
		}
	}

	@Test
	public void circleIndicatorDrawsOneCirclePerPageAndFollowsTheScrollAndSelection() {
		FlowView flow = flow(new Pages(Robolectric.buildActivity(Activity.class).get(), 3));
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fillColor, "#ffff0000")
				.addAttribute(R.attr.strokeColor, "#ff0000ff").addAttribute(R.attr.radius, "4").build();
		CircleFlowIndicator indicator = new CircleFlowIndicator(activity, attrs);
		flow.setFlowHost(indicator);
		indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 2*4 + 3*8 + 1 = 33 pixels for radius 4 and three pages.
		assertEquals(2 * 4 + 3 * 8 + 1, indicator.getMeasuredWidth());

		CircleCanvas canvas = new CircleCanvas();
		indicator.draw(canvas);
		// Rings sit at x 4, 16 and 28, 12 pixels apart, and the filled circle drawn last marks the
		// current page.
		assertEquals("[4 ring ff0000ff, 16 ring ff0000ff, 28 ring ff0000ff, 4 filled ffff0000]", canvas.circles.toString());

		PostDetailTest.swipeLeft(flow);
		idle();
		canvas = new CircleCanvas();
		indicator.draw(canvas);
		assertEquals("16 filled ffff0000", canvas.circles.get(3));

		// a selection keeps the scroll at the middle child, yet the indicator follows it
		flow.setSelection(2);
		// No idle is needed: refreshViews reports the scroll to the host directly.
		canvas = new CircleCanvas();
		indicator.draw(canvas);
		assertEquals("28 filled ffff0000", canvas.circles.get(3));
	}
}
