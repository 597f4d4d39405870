/*
 * Robolectric test of the post navigator, which the detail screen opens for result. Pulling down
 * refreshes the list of post summaries, and pulling up at the list's end asks for more. Tapping a
 * post finishes the navigator with that post's index, which moves the detail screen to it. pull
 * drags through PostDetailTest.drag, starting 40 pixels below the top for a downward pull or 40
 * above the bottom for an upward one.
 */
package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.we.R;
import com.we.wewei.TestServer;
import com.we.wewei.model.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostNavTest {

	static void pull(View view, int distance) {
		PostDetailTest.drag(view, view.getWidth() / 2f, distance > 0 ? 40 : view.getHeight() - 40, 0, distance);
	}

	@Test
	public void navigatorRefreshesLoadsMoreAndReturnsTheTappedPost() {
		Intent postIntent = PostDetailTest.postIntent();
		TestServer.stop();
		PostDetailActivity detail;
		try {
			// with the server down, the detail holds only the post it was opened with
			detail = Robolectric.buildActivity(PostDetailActivity.class, postIntent).setup().get();
		} finally {
			TestServer.start();
		}
		detail.findViewById(R.id.post_nav_iv).performClick();
		ShadowActivity.IntentForResult navIntent = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(PostNavActivity.class.getName(), navIntent.intent.getComponent().getClassName());
		final PostNavActivity nav = Robolectric.buildActivity(PostNavActivity.class, navIntent.intent).setup().get();
		// A single row holds the single post the detail screen had.
		assertEquals(1, nav.adapter.getCount());

		pull(nav.pullRefreshView, 200);
		waitUntil("the refresh answers", () -> !nav.loading && nav.postSummaries.size() == 4);
		// Four posts fill two rows at three posts per row: row 0 holds posts 0 to 2 and row 1 only
		// post 3. So row 1's first cell is visible and its second cell is hidden.
		assertEquals(2, nav.adapter.getCount());
		View lastRow = nav.adapter.getView(1, null, nav.listView);
		assertEquals(View.VISIBLE, lastRow.findViewById(R.id.rl1).getVisibility());
		assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.rl2).getVisibility());

		pull(nav.pullRefreshView, -200); // scrolls the list to its end
		waitUntil("the list is at its end", () -> nav.listView.getLastVisiblePosition() == nav.listView.getCount() - 1);
		// A second upward pull, once at the end, loads more, and the server answers with the
		// no-more toast.
		pull(nav.pullRefreshView, -200);
		waitUntil("loading more answers that there are no more", () -> "没有更多！".equals(ShadowToast.getTextOfLatestToast()));

		// iv3 in row 0 is post index 2. The result carries curIndex 2 and, as nextCur, the
		// position of the post at index 3, the last one listed.
		nav.adapter.getView(0, null, nav.listView).findViewById(R.id.iv3).performClick();
		assertTrue(nav.isFinishing());
		Intent result = shadowOf(nav).getResultIntent();
		assertEquals(2, result.getIntExtra("curIndex", -1));
		assertEquals(((Article) nav.postSummaries.get(3)).getPosition(), result.getLongExtra("nextCur", 0));

		// Feeding the result back to the detail screen moves it to page 3 of 4, showing the chosen
		// post.
		shadowOf(detail).receiveResult(navIntent.intent, shadowOf(nav).getResultCode(), result);
		assertEquals("3/4", detail.navIndicator.getText().toString());
		assertEquals("她的书桌", PostDetailTest.content(detail).post.getTitle());
	}
}
