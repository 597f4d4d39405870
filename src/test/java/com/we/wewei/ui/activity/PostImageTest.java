/*
 * Robolectric tests of the full-size image viewer opened by tapping the header image of the post
 * from home cell 1. A failed download shows an error view that retries when clicked. The loaded
 * image can then be saved next to the picture folder. A second viewer for the same URL shows the
 * cached image at once, and the share button opens a ShareDialog.
 */
package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.we.R;
import com.we.wewei.TestServer;
import com.we.wewei.WeWeiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PostImageTest {

	/** Taps the header image of the post opened from home cell 1. */
	static Intent viewerIntent() {
		PostDetailActivity detail = PostDetailTest.openPost(PostDetailTest.postIntent());
		((PostDetailViews) PostDetailTest.page(detail).getTag()).imageView.performClick();
		// The header tap only records the viewer intent; each test builds the viewer from it.
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void failedDownloadRetriesThenShowsAndSavesTheImage() {
		Intent intent = viewerIntent();
		final PostImageActivity viewer;
		// The server is down while the viewer is built, so the download fails and saving only
		// toasts that the image is still downloading.
		TestServer.stop();
		try {
			viewer = Robolectric.buildActivity(PostImageActivity.class, intent).setup().get();
			waitUntil("the error view shows", () -> viewer.findViewById(R.id.load_error).getVisibility() == View.VISIBLE);
			viewer.findViewById(R.id.download_iv).performClick();
			assertEquals("图片正在下载中，请稍后再试", ShadowToast.getTextOfLatestToast());
		} finally {
			TestServer.start();
		}
		// Clicking the error view starts a new download, and the loading view shows straight away.
		viewer.findViewById(R.id.load_error).performClick();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.loading).getVisibility());
		final ImageView large = (ImageView) viewer.findViewById(R.id.large_image);
		waitUntil("the image shows", () -> large.getVisibility() == View.VISIBLE);
		// The large image is decoded from the file the restarted server sent.
		assertEquals(960, HomeTest.bitmap(large).getHeight());

		viewer.findViewById(R.id.download_iv).performClick();
		// The copy is saved in the parent folder of picDir, under the file name seen at the end of
		// the image URL.
		File saved = new File(new File(WeWeiApplication.picDir).getParentFile(), "i104_640_960.jpg");
		assertEquals("已保存到:" + saved.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
	}

	@Test
	public void cachedImageShowsAtOnceAndShareOpensTheDialog() {
		Intent intent = viewerIntent();
		final PostImageActivity first = Robolectric.buildActivity(PostImageActivity.class, intent).setup().get();
		waitUntil("the image shows", () -> first.findViewById(R.id.large_image).getVisibility() == View.VISIBLE);

		// Only create() runs and nothing waits, so a visible image with an invisible loading view
		// shows that the bitmap came straight from the cache.
		PostImageActivity again = Robolectric.buildActivity(PostImageActivity.class, intent).create().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.large_image).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.loading).getVisibility());

		first.findViewById(R.id.share_iv).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
