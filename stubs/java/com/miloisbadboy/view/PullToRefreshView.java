/*
 * Stand-in for the pull-to-refresh library's container (outside code that no registry serves): a
 * small working version. Pulling its list down past the top shows a header line and, released far
 * enough, calls the header listener; pulling up past the bottom does the same with the footer.
 */
package com.miloisbadboy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshView extends LinearLayout {

	private TextView headerView;
	private TextView footerView;
	private AbsListView listView;
	private b headerListener;
	private a footerListener;
	private float startY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int pull;
	private boolean refreshing;
	private boolean loadingMore;
	private String lastUpdated = "";
	private final int touchSlop;
	private final int pullDistance;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				listView = (AbsListView) getChildAt(i);
			}
		}
		headerView = makeLine();
		addView(headerView, 0);
		footerView = makeLine();
		addView(footerView);
	}

	private TextView makeLine() {
		TextView line = new TextView(getContext());
		line.setGravity(Gravity.CENTER);
		line.setMinHeight(pullDistance);
		line.setVisibility(View.GONE);
		return line;
	}

	public void setOnHeaderRefreshListener(b listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(a listener) {
		footerListener = listener;
	}

	private boolean atTop() {
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	private boolean atBottom() {
		int last = listView.getChildCount() - 1;
		return last < 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(last).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && listView != null) {
			float dy = ev.getY() - startY;
			if (dy > touchSlop && atTop() && headerListener != null && !refreshing) {
				pull = 1;
			} else if (dy < -touchSlop && atBottom() && footerListener != null && !loadingMore) {
				pull = -1;
			}
		}
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - startY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pull == 0) {
				onInterceptTouchEvent(ev);
			}
			if (pull == 1) {
				headerView.setText((dy >= pullDistance ? "松开刷新" : "下拉刷新") + "\n" + lastUpdated);
				headerView.setVisibility(View.VISIBLE);
			} else if (pull == -1) {
				footerView.setText(-dy >= pullDistance ? "松开加载更多" : "上拉加载更多");
				footerView.setVisibility(View.VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean released = ev.getAction() == MotionEvent.ACTION_UP;
			if (pull == 1 && released && dy >= pullDistance) {
				refreshing = true;
				headerView.setText("正在刷新…");
				headerListener.b(this);
			} else if (pull == -1 && released && -dy >= pullDistance) {
				loadingMore = true;
				footerView.setText("正在加载…");
				footerListener.a(this);
			} else {
				headerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
				footerView.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
			}
			pull = 0;
			return true;
		}
		return false;
	}

	/** Ends the refresh and remembers the text shown under the next pull. */
	public void onRefreshComplete(String lastUpdated) {
		this.lastUpdated = lastUpdated;
		stopRefreshing();
	}

	public void stopRefreshing() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	public void stopLoadingMore() {
		loadingMore = false;
		footerView.setVisibility(View.GONE);
	}
}
