/*
 * Drives the home page against the local API server. openHome builds the activity and polls until
 * the last cell's title appears. The tests then check the five cells, the first cell's image, the
 * index saved in objectCache under cache_index, the same data shown again at the next create, the
 * toast when the server is down, and where clicks lead.
 */
package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.R;
import com.we.wewei.TestServer;
import com.we.wewei.model.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static final int[] TITLES = { R.id.home_cell0_tv, R.id.home_cell1_tv, R.id.home_cell2_tv, R.id.home_cell3_tv, R.id.home_cell4_tv };
	/**
	 * The titles the test expects in cells 0 to 4, in that order.
	 */
	static final String[] NEWEST = { "灯光的温度", "春日的第一件风衣", "厨房收纳", "慢跑的女孩", "旧木椅新生" };

	/** Opens the home page and waits until its five cells show the index. */
	static HomeActivity openHome() {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Only the fifth title is polled; the first test then checks that all five are in place.
		waitUntil("the five titles show", () -> NEWEST[4].equals(text(home, TITLES[4])));
		return home;
	}

	static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	static Bitmap bitmap(ImageView view) {
		// Null when the view has no drawable, or when its drawable is not a BitmapDrawable.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void fillsFiveCellsCachesTheIndexAndBindsItAtNextCreate() {
		final HomeActivity home = openHome();
		for (int i = 0; i < 5; i++) {
			assertEquals(NEWEST[i], text(home, TITLES[i]));
		}
		final ImageView cell0 = (ImageView) home.findViewById(R.id.home_cell0_image);
		waitUntil("cell 0 shows its image", () -> bitmap(cell0) != null);
		assertEquals(366, bitmap(cell0).getWidth());
		assertEquals(420, bitmap(cell0).getHeight());
		List<?> cached = (List<?>) BaseActivity.objectCache.load("cache_index");
		assertEquals(NEWEST[0], ((Article) cached.get(0)).getTitle());

		// Only create runs and nothing waits here, so the titles and image found come from the
		// cache written by the first page, not from a new request.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).create().get();
		assertEquals(NEWEST[3], text(again, TITLES[3]));
		assertNotNull(bitmap((ImageView) again.findViewById(R.id.home_cell0_image)));
	}

	@Test
	public void unreachableServerShowsTheNetworkToast() {
		// With the server stopped, the port refuses connections, and the page must report this
		// with its network toast.
		TestServer.stop();
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			waitUntil("the network toast shows", () -> "网络连接出错，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestServer.start();
		}
	}

	@Test
	public void cellOpensItsPostAndLogoOpensMore() {
		HomeActivity home = openHome();
		home.findViewById(R.id.home_cell2).performClick();
		Intent post = shadowOf(home).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(NEWEST[2], ((Article) post.getSerializableExtra("indexPostSummary")).getTitle());
		// The default of -1 makes a missing position fail the check.
		assertEquals(2, post.getIntExtra("home_pressed_pos", -1));

		home.findViewById(R.id.home_cell_logo).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
