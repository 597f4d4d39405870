/*
 * Robolectric tests of the more screen reached from the home logo cell. It lists activity rows
 * fetched from the test server, and a tapped row starts a VIEW intent for that activity's page.
 * Its clean-cache row empties the picture folder and the object cache, and still shows its toast
 * when the cache folders no longer exist. Rows and icons arrive asynchronously, so each step waits
 * with TestServer.waitUntil before asserting.
 */
package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.R;
import com.we.wewei.WeWeiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void listsTheActivitiesAndOpensOne() {
		HomeActivity home = HomeTest.openHome();
		home.findViewById(R.id.home_cell_logo).performClick();
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The layout holds four children in all. The test reads rows from index 1 up to 3.
		waitUntil("the activities show", () -> more.activitiesLayout.getChildCount() == 4);

		View first = more.activitiesLayout.getChildAt(1);
		final View last = more.activitiesLayout.getChildAt(3);
		assertEquals("春季读者见面会", ((TextView) first.findViewById(R.id.activity_title)).getText().toString());
		assertEquals("三月底，上海", ((TextView) first.findViewById(R.id.activity_desc)).getText().toString());
		// The icon loads after the row is built, so the test waits for a bitmap before it checks
		// backgrounds and clicks.
		waitUntil("the icon shows", () -> HomeTest.bitmap((ImageView) last.findViewById(R.id.activity_icon)) != null);
		// The last row gets the bottom-rounded selector, while a row above it gets the plain
		// rectangle selector.
		assertEquals(R.drawable.corner_down_selector, shadowOf(last.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.rect_selector, shadowOf(first.getBackground()).getCreatedFromResId());

		last.performClick();
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.wewei.example/activity/3", view.getDataString());
	}

	@Test
	public void cleanCacheClearsPicturesAndObjects() {
		final HomeActivity home = HomeTest.openHome();
		// Waiting for a home cell image and an activity icon puts files in picDir first, so the
		// later zero count shows that clearing deleted them.
		waitUntil("cell 4 shows its image", () -> HomeTest.bitmap((ImageView) home.findViewById(R.id.home_cell4_image)) != null);
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		waitUntil("the activity icons show", () -> more.activitiesLayout.getChildCount() == 4
				&& HomeTest.bitmap((ImageView) more.activitiesLayout.getChildAt(3).findViewById(R.id.activity_icon)) != null);
		assertTrue(new File(WeWeiApplication.picDir).listFiles().length > 0);

		more.findViewById(R.id.clean_cache_line).performClick();
		assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(WeWeiApplication.picDir).listFiles().length);
		// Clearing also drops the object-cache entry stored under cache_index.
		assertNull(BaseActivity.objectCache.load("cache_index"));

		// with the cache folders gone there is nothing to clear, and no failure
		assertTrue(new File(WeWeiApplication.picDir).delete() && new File(more.getCacheDir(), "obj").delete());
		// Reset so that the next assertion sees a toast made by the second click, not the one left
		// over from the first.
		ShadowToast.reset();
		more.findViewById(R.id.clean_cache_line).performClick();
		assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
	}
}
