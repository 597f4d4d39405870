/*
 * Pages horizontally through an adapter's views. It keeps a window of up to three children: the
 * current page and SIDE_BUFFER pages on each side, laid edge to edge and scrolled so the current
 * one fills the view. Touch events drag the scroll, and on release snapToChild animates it with
 * the Scroller through snapStep. When that animation ends, switchPage shifts both indices, drops
 * the child that left the window, loads the one that entered and notifies listeners.
 * currentAdapterIndex and currentChildIndex must stay in step, since their difference is the
 * adapter position of child 0. refreshViews rebuilds the whole window, and reportScroll turns the
 * child scroll into a position across all pages for an attached FlowHost.
 */
package com.we.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Horizontal pager over an adapter: one full-size view per page. A swipe moves one page and snaps.
 * Only the current view and one on each side are kept as children.
 */
public class FlowView extends AdapterView<Adapter> {

	/**
	 * Pages kept loaded on each side of the current one; refreshViews and switchPage both size the
	 * window with it.
	 */
	private static final int SIDE_BUFFER = 1;
	/**
	 * Fling speed in pixels per second, as computeCurrentVelocity(1000) measures it, above which a
	 * release moves one page in the fling's direction however short the drag was.
	 */
	private static final int SNAP_VELOCITY = 600;
	/**
	 * Marks nextChildIndex as having no snap pending.
	 */
	private static final int INVALID_SCREEN = -1;

	/**
	 * Package-visible; FlowViewTest reads currentAdapterIndex directly.
	 */
	Adapter adapter;
	/** Adapter position of the page on screen. */
	int currentAdapterIndex;
	/** Index of the page on screen among the children. */
	int currentChildIndex;
	FlowLayoutListener layoutListener;

	/**
	 * Holds children in the same left-to-right order as the view's own children, so
	 * loadedViews.get(i) is getChildAt(i); switchPage keeps both in step by removing and adding at
	 * the same end.
	 */
	private final LinkedList<View> loadedViews = new LinkedList<View>();
	/**
	 * Views offered back as convertView by makeView; it is filled and emptied within one rebuild
	 * or page switch, so no view is held between calls.
	 */
	private final LinkedList<View> recycledViews = new LinkedList<View>();
	private FlowDataObserver dataObserver;
	private FlowItemListener viewSwitchListener;
	private FlowHost flowHost;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	/**
	 * X position where the scroll was last applied; each move scrolls by the distance from it.
	 */
	private float lastMotionX;
	/**
	 * Set once a move passes touchSlop, or when a down lands during a running snap; while it
	 * holds, onLayout leaves the scroll alone.
	 */
	private boolean dragging;
	/**
	 * Child that a running snap is heading for; snapStep consumes it when the Scroller finishes.
	 */
	private int nextChildIndex = INVALID_SCREEN;

	public FlowView(Context context) {
		super(context);
		init();
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		layoutListener = new FlowLayoutListener(this);
		// The layout listener is added to the view tree observer so it hears about each global
		// layout.
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The observer is unregistered from the old adapter before the swap so that adapter stops
		// calling into this view. A null adapter gets no observer registered, and refreshViews
		// then leaves the view empty.
		if (this.adapter != null && dataObserver != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			dataObserver = new FlowDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		currentAdapterIndex = 0;
		refreshViews();
	}

	public void setOnViewSwitchListener(FlowItemListener listener) {
		viewSwitchListener = listener;
	}

	/**
	 * Hands this view to the host and reports every scroll to it.
	 */
	public void setFlowHost(FlowHost host) {
		flowHost = host;
		host.setFlowView(this);
	}

	public int getViewCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		// The bounds check covers the empty case, where currentChildIndex is 0 and no views are
		// loaded.
		return currentChildIndex < loadedViews.size() ? loadedViews.get(currentChildIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		int count = getViewCount();
		if (count == 0) {
			return;
		}
		// Clamps into the adapter, e.g. 7 with 5 items gives 4; listeners are told only when the
		// position really changed, so selecting the current page twice reports once.
		position = Math.max(0, Math.min(position, count - 1));
		boolean changed = position != currentAdapterIndex;
		scroller.forceFinished(true);
		// forceFinished alone would let the next snapStep frame see a finished scroller and still
		// switch pages with a stale nextChildIndex; clearing the index prevents that.
		nextChildIndex = INVALID_SCREEN;
		currentAdapterIndex = position;
		refreshViews();
		if (changed) {
			notifySwitched();
		}
	}

	/**
	 * Rebuilds the children around currentAdapterIndex from the adapter, reusing the old views.
	 */
	void refreshViews() {
		// Every loaded view goes to the recycle list first so makeView can hand it back as
		// convertView; any view not reused is dropped when the list is cleared below.
		recycledViews.addAll(loadedViews);
		loadedViews.clear();
		removeAllViewsInLayout();
		int count = getViewCount();
		if (count > 0) {
			// Clamped again because the adapter may have shrunk, e.g. an index of 4 after a change
			// that leaves 3 items becomes 2.
			currentAdapterIndex = Math.max(0, Math.min(currentAdapterIndex, count - 1));
			// Window example: with 5 items at index 4 it loads 3..4 and currentChildIndex becomes
			// 1; at index 0 it loads 0..1 and currentChildIndex is 0.
			int first = Math.max(0, currentAdapterIndex - SIDE_BUFFER);
			int last = Math.min(count - 1, currentAdapterIndex + SIDE_BUFFER);
			for (int i = first; i <= last; i++) {
				loadedViews.addLast(makeView(i, true));
			}
			currentChildIndex = currentAdapterIndex - first;
		} else {
			currentAdapterIndex = 0;
			currentChildIndex = 0;
		}
		recycledViews.clear();
		requestLayout();
		// Pins the scroll to the current child. Before the first layout getWidth() is 0, and
		// onLayout pins it again once the view has a size.
		scrollTo(currentChildIndex * getWidth(), 0);
		// The scroll often stays put while the page under it changes, so the host is told here too.
		reportScroll();
	}

	/**
	 * Reuses the oldest recycled view as convertView and gives MATCH_PARENT both ways to a child
	 * with no layout params. atEnd either appends (-1) or inserts at 0, matching the end of
	 * loadedViews the caller adds to. The layout request is suppressed here because both callers
	 * request one themselves.
	 */
	private View makeView(int position, boolean atEnd) {
		View convertView = recycledViews.isEmpty() ? null : recycledViews.removeFirst();
		View child = adapter.getView(position, convertView, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, atEnd ? -1 : 0, params, true);
		return child;
	}

	private void notifySwitched() {
		// Reports the child on screen and its adapter position to the switch listener and to the
		// host, each only if set.
		View child = getSelectedView();
		if (viewSwitchListener != null) {
			viewSwitchListener.onChildChanged(child, currentAdapterIndex);
		}
		if (flowHost != null) {
			flowHost.onChildChanged(child, currentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly the sizes in this view's specs, so one page fills the
		// view and a page is getWidth() wide.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child i starts at i times the child width, so scrolling to currentChildIndex * width
		// shows the current page.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// The scroll is re-pinned only when no drag or snap is in progress, so a layout during a
		// gesture does not make the page jump.
		if (!dragging && scroller.isFinished()) {
			scrollTo(currentChildIndex * getWidth(), 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	/** The host sees the scroll across all pages, not just across the loaded children. */
	private void reportScroll() {
		if (flowHost != null) {
			// Adds the adapter position of child 0 to the child scroll: width 300,
			// currentAdapterIndex 3, currentChildIndex 1 and scroll 300 give left 300 + 2*300 =
			// 900, which is page 3 times 300.
			int left = getScrollX() + (currentAdapterIndex - currentChildIndex) * getWidth();
			flowHost.layoutChild(left, getScrollY(), left + getWidth(), getScrollY() + getHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from the children once it turns into a horizontal drag past touchSlop,
		// or at once on a down while a snap still runs; until then, returning false leaves events
		// with the children.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no children there is nothing to scroll, so the gesture is declined; the velocity
		// tracker is obtained once per gesture and recycled on up or cancel.
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - lastMotionX) > touchSlop) {
				dragging = true;
				lastMotionX = x;
			}
			if (dragging) {
				// The scroll moves opposite to the finger and is clamped to the loaded children,
				// e.g. three children at width 300 allow a scroll of 0..600.
				int maxScroll = (getChildCount() - 1) * getWidth();
				int target = Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastMotionX - x)));
				scrollTo(target, 0);
				lastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				// Picks the nearest page: scroll 400 at width 300 gives (400 + 150) / 300 = 1;
				// Math.max guards a zero width. A fast fling overrides this: positive velocity
				// goes one child back and negative one child forward, when such a child exists.
				// The clamp keeps the target within one child of the current one.
				int page = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
				if (velocity > SNAP_VELOCITY && currentChildIndex > 0) {
					page = currentChildIndex - 1;
				} else if (velocity < -SNAP_VELOCITY && currentChildIndex < getChildCount() - 1) {
					page = currentChildIndex + 1;
				}
				snapToChild(Math.max(currentChildIndex - 1, Math.min(currentChildIndex + 1, page)));
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Up falls through to here, so both an ended and a cancelled gesture clear dragging
			// and give back the tracker.
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToChild(int childIndex) {
		nextChildIndex = childIndex;
		// Animates from the current scroll to the target's left edge at one millisecond per pixel,
		// e.g. 120 px to go takes 120 ms; snapStep then runs once per animation frame.
		int delta = childIndex * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		postOnAnimation(snapStep);
	}

	/** One frame of the snap; when it ends, the page it reached becomes current. */
	private final Runnable snapStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (nextChildIndex != INVALID_SCREEN) {
				// Snap targets are at most one child away, so direction is -1, 0 or +1; 0 means
				// the view snapped back and no page changes.
				int direction = nextChildIndex - currentChildIndex;
				nextChildIndex = INVALID_SCREEN;
				if (direction != 0) {
					switchPage(direction);
				}
			}
		}
	};

	/**
	 * Moves the current page by one and slides the window of loaded children with it.
	 */
	private void switchPage(int direction) {
		currentAdapterIndex += direction;
		currentChildIndex += direction;
		int count = getViewCount();
		if (direction > 0) {
			// Moving forward, once the current child is more than SIDE_BUFFER from the start the
			// leftmost child is dropped and the index shifts down. For example, three children
			// moving from index 1 to 2 drop child 0 and return to 1. The page SIDE_BUFFER ahead is
			// then appended if the adapter has it.
			if (currentChildIndex > SIDE_BUFFER) {
				recycledViews.add(loadedViews.removeFirst());
				removeViewInLayout(getChildAt(0));
				currentChildIndex--;
			}
			if (currentAdapterIndex + SIDE_BUFFER < count) {
				loadedViews.addLast(makeView(currentAdapterIndex + SIDE_BUFFER, true));
			}
		} else {
			// Moving back mirrors this: the rightmost child goes once more than SIDE_BUFFER
			// children follow the current one, and a page before is prepended if any, raising
			// currentChildIndex because every child moved one place right.
			if (loadedViews.size() - 1 - currentChildIndex > SIDE_BUFFER) {
				recycledViews.add(loadedViews.removeLast());
				removeViewInLayout(getChildAt(getChildCount() - 1));
			}
			if (currentAdapterIndex - SIDE_BUFFER >= 0) {
				loadedViews.addFirst(makeView(currentAdapterIndex - SIDE_BUFFER, false));
				currentChildIndex++;
			}
		}
		// The dropped view reached recycledViews before makeView ran, so it could come back as
		// convertView for the page entering at the other end; the list is emptied afterwards.
		recycledViews.clear();
		requestLayout();
		// Child offsets changed with the removal or insertion, so the scroll is re-pinned to the
		// new current child before listeners are told.
		scrollTo(currentChildIndex * getWidth(), 0);
		notifySwitched();
	}
}
