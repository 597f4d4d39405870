package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void listsTheActivitiesAndOpensOne() {
		HomeActivity home = HomeTest.openHome();
		home.findViewById(R.id.home_cell_logo).performClick();
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitUntil("the activities show", () -> more.activitiesLayout.getChildCount() == 4);

		View first = more.activitiesLayout.getChildAt(1);
		final View last = more.activitiesLayout.getChildAt(3);
		assertEquals("春季读者见面会", ((TextView) first.findViewById(R.id.activity_title)).getText().toString());
		assertEquals("三月底，上海", ((TextView) first.findViewById(R.id.activity_desc)).getText().toString());
		waitUntil("the icon shows", () -> HomeTest.bitmap((ImageView) last.findViewById(R.id.activity_icon)) != null);
		assertEquals(R.drawable.corner_down_selector, shadowOf(last.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.rect_selector, shadowOf(first.getBackground()).getCreatedFromResId());

		last.performClick();
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.wewei.example/activity/3", view.getDataString());
	}
}
