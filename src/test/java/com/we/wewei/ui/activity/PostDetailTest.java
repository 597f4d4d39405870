/*
 * Robolectric tests of the post detail screen opened from home cell 1. A FlowView pages through
 * the category's four posts, and each page is a ListView whose wrapped PostContentAdapter shows a
 * title row, image-and-text blocks and an editor row. The static helpers open the post, reach the
 * current page and its adapter, build single rows, and simulate finger drags; PostImageTest,
 * PostNavTest and ShareTest reuse them. The waits read adapter state 0 while a new post loads, 1
 * when the error row shows, and 2 once the blocks are loaded.
 */
package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.we.R;
import com.we.view.CoreTextView;
import com.we.view.FlowView;
import com.we.wewei.DateUtils;
import com.we.wewei.TestServer;
import com.we.wewei.model.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

	/** Taps home cell 1, the newest post of category 1 with the most varied blocks. */
	static Intent postIntent() {
		HomeActivity home = HomeTest.openHome();
		home.findViewById(R.id.home_cell1).performClick();
		// The click only records the intent that was started; callers build the detail activity
		// from it.
		return shadowOf(home).getNextStartedActivity();
	}

	static PostDetailActivity openPost(Intent intent) {
		final PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
		// The indicator reads 1/4 once the category's four posts have loaded and the first page is
		// showing.
		waitUntil("the category's posts load", () -> "1/4".equals(detail.navIndicator.getText().toString()));
		return detail;
	}

	static ListView page(PostDetailActivity detail) {
		// The FlowView's selected view is the current page's ListView.
		return (ListView) ((FlowView) detail.findViewById(R.id.flow_view)).getSelectedView();
	}

	static PostContentAdapter content(PostDetailActivity detail) {
		// The ListView has header views, so its adapter is a HeaderViewListAdapter around the
		// PostContentAdapter.
		return (PostContentAdapter) ((HeaderViewListAdapter) page(detail).getAdapter()).getWrappedAdapter();
	}

	static View row(PostContentAdapter content, int position) {
		// A null convertView makes the adapter build a fresh row on each call, so assertions never
		// see a recycled view.
		return content.getView(position, null, page(content.activity));
	}

	@Test
	public void showsThePostPageByPageWithItsBlocks() {
		Intent intent = postIntent();
		final PostDetailActivity detail = openPost(intent);
		final PostContentAdapter content = content(detail);
		waitUntil("the blocks load", () -> content.state == 2);
		Article post = content.post;
		assertEquals("春日的第一件风衣", post.getTitle());
		// Seven rows: the title at 0, five blocks at 1 to 5, and the editor line at 6, matching
		// the five cached children checked below.
		assertEquals(7, content.getCount());

		View title = row(content, 0);
		assertEquals(post.getTitle(), ((TextView) title.findViewById(R.id.title)).getText().toString());
		assertEquals("The First Trench of Spring", ((TextView) title.findViewById(R.id.en_title)).getText().toString());
		// Day and month are derived from the post's position value through DateUtils.
		assertEquals(DateUtils.getDayOfMonth(post.getPosition()), ((TextView) title.findViewById(R.id.day)).getText().toString());
		assertEquals(DateUtils.getMonthAbbreviation(post.getPosition()), ((TextView) title.findViewById(R.id.month)).getText().toString());
		assertEquals("编辑:陈墨", ((TextView) row(content, 6)).getText().toString());

		// layout 5: large image on top, link type 0
		CoreTextView top = (CoreTextView) row(content, 1).findViewById(R.id.core_text_view);
		assertTrue(((TextView) row(content, 1).findViewById(R.id.post_child_title_tv)).getText().toString().contains("选一件好风衣"));
		assertRule(top, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
		assertEquals(View.GONE, top.getChildAt(0).findViewById(R.id.link).getVisibility());
		// layout 1: small image on the left, link type 1
		CoreTextView left = (CoreTextView) row(content, 2).findViewById(R.id.core_text_view);
		assertRule(left, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT);
		assertEquals(View.VISIBLE, left.getChildAt(0).findViewById(R.id.link).getVisibility());
		assertRule((CoreTextView) row(content, 3).findViewById(R.id.core_text_view), RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
		assertRule((CoreTextView) row(content, 4).findViewById(R.id.core_text_view), RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
		// no image: text only
		assertEquals(0, ((CoreTextView) row(content, 5).findViewById(R.id.core_text_view)).getChildCount());

		// Loaded blocks are kept in the object cache under post_children- followed by the article
		// id.
		List<?> cached = (List<?>) BaseActivity.objectCache.load("post_children-" + post.getArticleId());
		assertEquals(5, cached.size());
		// A second activity that is only created already reports state 2, so it takes the cached
		// blocks without waiting for the server.
		PostDetailActivity again = Robolectric.buildActivity(PostDetailActivity.class, intent).create().get();
		assertEquals(2, content(again).state);

		// The page's tag holds its PostDetailViews, whose imageView is the header image.
		final ImageView header = ((PostDetailViews) page(detail).getTag()).imageView;
		waitUntil("the header image shows", () -> HomeTest.bitmap(header) != null);
		assertEquals(470, HomeTest.bitmap(header).getHeight());
	}

	@Test
	public void swipingToTheLastPagesAsksForTheNextPage() {
		final PostDetailActivity detail = openPost(postIntent());
		FlowView flow = (FlowView) detail.findViewById(R.id.flow_view);
		// Each left swipe moves one page on. Reaching page 3 of 4 asks the server for the
		// following posts, and it answers with the no-more toast.
		swipeLeft(flow);
		waitUntil("page 2 shows", () -> "2/4".equals(detail.navIndicator.getText().toString()));
		assertEquals("慢跑的女孩", content(detail).post.getTitle());
		swipeLeft(flow);
		waitUntil("page 3 shows", () -> "3/4".equals(detail.navIndicator.getText().toString()));
		waitUntil("the next page answers that there are no more", () -> "没有更多！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aReusedPageShowsItsNewPostLoadingThenItsBlocks() {
		final PostDetailActivity detail = openPost(postIntent());
		final PostContentAdapter content = content(detail);
		waitUntil("the blocks load", () -> content.state == 2);
		FlowView flow = (FlowView) detail.findViewById(R.id.flow_view);
		// the first post's page is reused for the last post, whose blocks are not cached
		flow.getAdapter().getView(3, page(detail), flow);
		// Binding the reused page to another post puts its adapter back into the loading state
		// before the new blocks arrive.
		assertEquals(0, content.state);
		waitUntil("its blocks load", () -> content.state == 2);
		assertEquals("一杯手冲", content.post.getTitle());
		assertEquals(3, content.getCount());
	}

	public static void swipeLeft(View view) {
		// Starts at 80% of the width and moves left by 60%. For example, on a view 480 wide the
		// finger goes from x 384 to x 96 at half the height.
		drag(view, view.getWidth() * 0.8f, view.getHeight() / 2, -view.getWidth() * 0.6f, 0);
	}

	/** One finger from (x, y) moved by (dx, dy) in ten steps, then lifted. */
	static void drag(View view, float x, float y, float dx, float dy) {
		long start = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			// Step k is k tenths of the way along, with event time start + 10k ms. The up event at
			// 110 ms therefore lands after the last move at 100 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	static void assertRule(CoreTextView view, int vertical, int horizontal) {
		int[] rules = ((RelativeLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).getRules();
		// getRules is indexed by the RelativeLayout verb constants; a nonzero entry means that
		// rule is set on the block's first child.
		assertTrue(rules[vertical] != 0 && rules[horizontal] != 0);
	}

	@Test
	public void blockImagesOpenTheViewerOrTheLinkedPage() {
		PostDetailActivity detail = openPost(postIntent());
		final PostContentAdapter content = content(detail);
		waitUntil("the blocks load", () -> content.state == 2);

		// Block 1 has link type 0, so tapping its image opens PostImageActivity with the image URL
		// as fileUrl.
		row(content, 1).findViewById(R.id.img_large_top).performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(PostImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertTrue(viewer.getStringExtra("fileUrl").endsWith("/img/b1041.jpg"));

		// Block 2 has link type 1, so tapping its image opens the same kind of URL in
		// LoadHtml5Activity instead.
		row(content, 2).findViewById(R.id.img_small_left).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoadHtml5Activity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("web_view_url").endsWith("/img/b1042.jpg"));

		LoadHtml5Activity web = Robolectric.buildActivity(LoadHtml5Activity.class, page).setup().get();
		// The web page loads exactly the URL passed as web_view_url, and its return button
		// finishes it.
		assertEquals(page.getStringExtra("web_view_url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		web.findViewById(R.id.return_iv).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void errorRowRetries() {
		Intent intent = postIntent();
		// With the server stopped before the activity is built, the block fetch fails. The server
		// is restarted in finally so that later tests still have one.
		TestServer.stop();
		final PostDetailActivity detail;
		try {
			detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
			waitUntil("the error row shows", () -> content(detail).state == 1);
		} finally {
			TestServer.start();
		}
		final PostContentAdapter content = content(detail);
		// In state 1, position 0 is the error row. Clicking it fetches again, this time from the
		// restarted server.
		content.getView(0, null, page(detail)).performClick();
		waitUntil("the retry loads the blocks", () -> content.state == 2 && content.getCount() == 7);
	}
}
