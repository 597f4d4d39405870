/*
 * Checks the custom views under Robolectric. The MatrixImageView tests build a 400 x 300 view
 * holding a 200 x 100 bitmap with matrixView. They send it touch sequences built by event, pinch
 * and lift, then read with shown where the image matrix puts the bitmap. SlipMenuView is measured,
 * and its children's sizes and order are checked.
 */
package com.we.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/** A MatrixImageView of 400 x 300 on screen, with a 200 x 100 image set before or after its layout. */
	static MatrixImageView matrixView(boolean beforeLayout, ImageView image) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MatrixImageView view = new MatrixImageView(activity);
		image.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		if (beforeLayout) {
			view.setImageView(image);
		}
		FrameLayout root = new FrameLayout(activity);
		root.addView(view, new FrameLayout.LayoutParams(400, 300));
		activity.setContentView(root);
		// Running the main looper finishes layout, so in the after-layout case setImageView meets
		// a view that already has its 400 x 300 size.
		shadowOf(Looper.getMainLooper()).idle();
		if (!beforeLayout) {
			view.setImageView(image);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view;
	}

	/**
	 * Maps the bitmap's 200 x 100 bounds through the image matrix into view coordinates.
	 */
	static RectF shown(ImageView image) {
		RectF rect = new RectF(0, 0, 200, 100);
		image.getImageMatrix().mapRect(rect);
		return rect;
	}

	static void assertRect(float left, float top, float right, float bottom, RectF rect) {
		assertEquals(new RectF(left, top, right, bottom).toString(), rect.toString());
	}

	static MotionEvent event(int action, float... xy) {
		// Reads xy as one x, y pair per pointer, and each pointer's id equals its index.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void matrixImageFitsTheTurnedImageAtOnceOrAfterLayout() {
		ImageView now = new ImageView(Robolectric.buildActivity(Activity.class).get());
		// Worked fit: the turned 100 x 200 image could grow 400 / 100 = 4 across but only 300 /
		// 200 = 1.5 down. The smaller factor, 1.5, gives 150 x 300, placed at (400 - 150) / 2 =
		// 125.
		matrixView(false, now);
		// turned, the image is 100 x 200: scaled by 1.5 it fills the height, centred across
		assertRect(125, 0, 275, 300, shown(now));
		ImageView later = new ImageView(Robolectric.buildActivity(Activity.class).get());
		matrixView(true, later);
		assertRect(125, 0, 275, 300, shown(later));
	}

	/**
	 * Pointer-down and pointer-up actions carry the index of the changed pointer in these bits,
	 * and this value marks index 1.
	 */
	static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/** Two fingers at height 150 put down at left and right, then moved apart to newLeft and newRight. */
	static void pinch(View view, float left, float right, float newLeft, float newRight) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, left, 150));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, left, 150, right, 150));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, newLeft, 150, newRight, 150));
	}

	/** Lifts the two fingers of a pinch, the second first. */
	static void lift(View view, float left, float right) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | POINTER_1, left, 150, right, 150));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, left, 150));
	}

	@Test
	public void matrixImagePinchesDragsAndSpringsBack() {
		ImageView image = new ImageView(Robolectric.buildActivity(Activity.class).get());
		MatrixImageView view = matrixView(false, image);
		// The finger gap grows from 100 to 300, a factor of 3 about x 250. Across, 250 - 3 x (250
		// - 125) = -125 and 250 + 3 x (275 - 250) = 325. Down, heights 0..300 scaled about 150
		// give -300..600.
		pinch(view, 200, 300, 150, 450);
		// three times as large about the middle point (250, 150)
		assertRect(-125, -300, 325, 600, shown(image));
		// Once released, the 450 wide image would leave a 75 pixel gap on the right, so it shifts
		// right by 75. Its height already covers the view.
		lift(view, 150, 450);
		// the right edge springs back to the view's
		assertRect(-50, -300, 400, 600, shown(image));

		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 150));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100));
		assertRect(-150, -350, 300, 550, shown(image));
		// The drag left the right edge at 300, which is 100 short of the view's 400, so the
		// release shifts the image right by 100 and leaves its height alone.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
		assertRect(-50, -350, 400, 550, shown(image));
	}

	@Test
	public void matrixImagePansATallNarrowImageUpAndDown() {
		ImageView image = new ImageView(Robolectric.buildActivity(Activity.class).get());
		MatrixImageView view = matrixView(false, image);
		// The gap grows from 100 to 150, a factor of 1.5 about x 200. Across, 200 -/+ 1.5 x 75
		// gives 87.5..312.5; down, 150 -/+ 1.5 x 150 gives -75..375.
		pinch(view, 150, 250, 125, 275);
		lift(view, 125, 275);
		// 1.5 times as large about (200, 150): taller than the view, still narrower
		assertRect(87.5f, -75, 312.5f, 375, shown(image));

		// A drag of 20 upward moves the image up by 20. It still covers 0..300 vertically, so
		// nothing springs back.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 150));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 130));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 130));
		assertRect(87.5f, -95, 312.5f, 355, shown(image));
	}

	@Test
	public void matrixImageLeavesTouchesAloneUntilItHasAnImage() {
		MatrixImageView view = new MatrixImageView(Robolectric.buildActivity(Activity.class).get());
		view.setImageView(new ImageView(view.getContext()));
		assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10)));
	}

	@Test
	public void matrixImageTakesNoOtherChild() {
		MatrixImageView view = new MatrixImageView(Robolectric.buildActivity(Activity.class).get());
		// fail throws an AssertionError, which the catch does not take, so only the expected
		// exception lets the test pass.
		try {
			view.addView(new View(view.getContext()));
			fail("a second child was taken");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void slipMenuMeasuresSideMenusAtFourFifthsWithTheMiddleOnTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SlipMenuView view = new SlipMenuView(activity);
		ViewGroup left = new LinearLayout(activity), middle = new LinearLayout(activity), right = new LinearLayout(activity);
		// Setting the middle twice and replacing the right menu must still leave exactly three
		// children.
		view.setMiddle(middle);
		view.setLeftMenu(left);
		view.setMiddle(middle);
		view.setRightMenu(new LinearLayout(activity));
		view.setRightMenu(right);
		view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		assertEquals(400, left.getMeasuredWidth());
		assertEquals(400, right.getMeasuredWidth());
		assertEquals(500, middle.getMeasuredWidth());
		assertEquals(3, view.getChildCount());
		// Child order is drawing order, so the middle at index 2 is drawn over both menus.
		assertSame(right, view.getChildAt(0));
		assertSame(left, view.getChildAt(1));
		assertSame(middle, view.getChildAt(2));
	}
}
