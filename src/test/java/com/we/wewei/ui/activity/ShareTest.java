/*
 * Robolectric tests of sharing the viewed image. The share dialog starts the Weibo and Qzone
 * screens with the image URL and caption, or sends to WeChat once its package is installed. Both
 * share screens cap the caption at 140 characters, bind an account when no token is stored, and
 * toast the outcome. Tokens live in the default shared preferences; some tests seed them before
 * opening the viewer so that the bind prompt is skipped. OAuth2Activity is tested on its own: it
 * loads the authorize URL and turns the redirect into a result.
 */
package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.g;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The caption each share intent is expected to carry: a fixed lead-in plus the post title in
	 * brackets.
	 */
	static final String CONTENT = "分享WE微图片:【春日的第一件风衣】";

	static PostImageActivity openViewer() {
		final PostImageActivity viewer = Robolectric.buildActivity(PostImageActivity.class, PostImageTest.viewerIntent()).setup().get();
		// The viewer is only returned once its large image is showing, so shares read an image
		// that is already cached.
		waitUntil("the image shows", () -> viewer.findViewById(R.id.large_image).getVisibility() == View.VISIBLE);
		return viewer;
	}

	/** Opens the share dialog, taps one of its buttons, and gives the activity it starts. */
	static Intent share(PostImageActivity viewer, int button) {
		viewer.findViewById(R.id.share_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// The dialog dismisses itself once one of its buttons is tapped.
		assertFalse(dialog.isShowing());
		shadowOf(viewer).getNextStartedActivityForResult();
		return shadowOf(viewer).getNextStartedActivity();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The caption keeps to 140 characters: typing past them drops the extra one. */
	static void assertCaptionKeepsTo140(EditText edit, TextView count) {
		StringBuilder fill = new StringBuilder();
		// Pads the caption up to 140 with single characters; for example, a caption of 20
		// characters gets 120 more.
		while (edit.length() + fill.length() < 140) {
			fill.append('字');
		}
		edit.setSelection(edit.length());
		edit.getText().insert(edit.length(), fill);
		// At exactly 140 characters the counter shows zero remaining.
		assertEquals("还可以输入0 字", count.getText().toString());
		// Inserted at the selection start, which is where typing would put it, after the filler.
		edit.getText().insert(edit.getSelectionStart(), "多");
		assertEquals(140, edit.length());
		assertEquals("还可以输入0 字", count.getText().toString());
	}

	@Test
	public void dialogOpensWeiboAndQqAndSendsToWeChatWhenInstalled() {
		PostImageActivity viewer = openViewer();
		Intent weibo = share(viewer, R.id.weibo_share);
		assertEquals(ShareToMicroBlogActivity.class.getName(), weibo.getComponent().getClassName());
		assertTrue(weibo.getStringExtra("file_url").endsWith("/img/i104_640_960.jpg"));
		assertEquals(CONTENT, weibo.getStringExtra("content"));
		Intent qq = share(viewer, R.id.tencent_opensns_share);
		assertEquals(ShareToQzoneActivity.class.getName(), qq.getComponent().getClassName());
		assertEquals(weibo.getStringExtra("file_url"), qq.getStringExtra("file_url"));
		assertEquals(CONTENT, qq.getStringExtra("content"));

		// With no WeChat package installed, no plain activity is started and a toast asks the user
		// to install it.
		assertNull(share(viewer, R.id.weixin_session_share));
		assertEquals("您的手机尚未安装微信，请先下载安装！", ShadowToast.getTextOfLatestToast());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registering com.tencent.mm with the shadow package manager makes the app treat WeChat as
		// installed.
		shadowOf(viewer.getPackageManager()).installPackage(weChat);
		Intent session = share(viewer, R.id.weixin_session_share);
		assertEquals("com.tencent.mm", session.getPackage());
		// The session button sends scene 0 and the timeline button scene 1; the image travels as
		// bytes in the intent.
		assertEquals(0, session.getIntExtra("scene", -1));
		assertTrue(session.getByteArrayExtra("image").length > 0);
		assertEquals(1, share(viewer, R.id.weixin_timeline_share).getIntExtra("scene", -1));
	}

	@Test
	public void weiboKeepsTheCaptionBindsThroughOAuthAndShares() {
		PostImageActivity viewer = openViewer();
		final ShareToMicroBlogActivity weibo = Robolectric.buildActivity(ShareToMicroBlogActivity.class,
				share(viewer, R.id.weibo_share)).setup().get();
		assertCaptionKeepsTo140(weibo.editText, weibo.statusCountView);

		// No Weibo token is stored, so a bind prompt is showing. Its positive button starts
		// OAuth2Activity for result with request code 1.
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(bind.isShowing());
		bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult oauth = shadowOf(weibo).getNextStartedActivityForResult();
		assertEquals(OAuth2Activity.class.getName(), oauth.intent.getComponent().getClassName());
		assertEquals(1, oauth.requestCode);

		// a denial leaves the screen open and unbound
		shadowOf(weibo).receiveResult(oauth.intent, Activity.RESULT_CANCELED, new Intent());
		assertFalse(weibo.isFinishing());
		assertEquals("", prefs().getString("sina_weibo_access_token", ""));
		Bundle results = new Bundle();
		results.putString("access_token", "token-1");
		results.putString("expires_in", "3600");
		// The token and expiry from the results bundle are saved under sina_weibo_ keys, and the
		// share then goes ahead without further input.
		shadowOf(weibo).receiveResult(oauth.intent, Activity.RESULT_OK, new Intent().putExtra("results", results));
		assertEquals("token-1", prefs().getString("sina_weibo_access_token", ""));
		assertEquals("3600", prefs().getString("sina_weibo_expires_in", ""));
		waitUntil("the share is done", () -> "已分享到新浪微博".equals(ShadowToast.getTextOfLatestToast()) && weibo.isFinishing());
	}

	@Test
	public void weiboPostsTheCaptionOnScreenAndStaysOnFailure() throws Exception {
		// Seeding a token skips the bind prompt, so the latest alert dialog is still the viewer's
		// ShareDialog.
		prefs().edit().putString("sina_weibo_access_token", "token-1").putString("sina_weibo_expires_in", "3600").commit();
		PostImageActivity viewer = openViewer();
		Intent intent = share(viewer, R.id.weibo_share);
		final ShareToMicroBlogActivity weibo = Robolectric.buildActivity(ShareToMicroBlogActivity.class, intent).setup().get();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ShareDialog);
		// an image the service can't read
		new FileOutputStream(BaseActivity.imageCache.getDiskCache().getFile(intent.getStringExtra("file_url"))).close();
		final List<String> posted = new ArrayList<String>();
		// The API field is swapped by reflection for a subclass that records each status. The
		// subclass still calls the real upload, so the failure path runs.
		ReflectionHelpers.setField(weibo, "weiboStatusesApi", new StatusesAPI(new Oauth2AccessToken("token-1", "3600")) {
			@Override
			public void upload(String status, String imagePath, String lat, String lon, g listener) {
				posted.add(status);
				super.upload(status, imagePath, lat, lon, listener);
			}
		});
		weibo.editText.setText("我的话");
		weibo.findViewById(R.id.ok_nav_iv).performClick();
		waitUntil("the failure shows", () -> "分享出错，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(weibo.isFinishing());
		// The caption on screen, not the default one, was posted exactly once, and the screen
		// stays open after the failure toast.
		assertEquals("[我的话]", posted.toString());
	}

	@Test
	public void qzoneKeepsTheCaptionLogsInAndShares() {
		PostImageActivity viewer = openViewer();
		final ShareToQzoneActivity qzone = Robolectric.buildActivity(ShareToQzoneActivity.class,
				share(viewer, R.id.tencent_opensns_share)).setup().get();
		assertEquals("分享到QQ空间", ((TextView) qzone.findViewById(R.id.title)).getText().toString());
		// The Qzone screen applies the same 140-character limit, with its own counter view.
		assertCaptionKeepsTo140(qzone.editText, qzone.statusText);

		// No token is stored, so the prompt's positive button starts the login. Afterwards the
		// share completes and the access token and open id are saved in the preferences.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the share is done", () -> "已分享到QQ空间".equals(ShadowToast.getTextOfLatestToast()) && qzone.isFinishing());
		assertFalse(prefs().getString("opensns_access_token", "").isEmpty());
		assertFalse(prefs().getString("opensns_open_id", "").isEmpty());
	}

	@Test
	public void qzoneToastsRefusalsAndEachRequestFailure() {
		prefs().edit().putString("opensns_access_token", "t").putString("opensns_expires_in", "3600")
				.putString("opensns_open_id", "o").commit();
		PostImageActivity viewer = openViewer();
		Intent intent = share(viewer, R.id.tencent_opensns_share);
		final ShareToQzoneActivity qzone = Robolectric.buildActivity(ShareToQzoneActivity.class, intent).setup().get();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ShareDialog);

		// The listener is driven directly with one failure at a time, without any network request.
		ShareRequestListener listener = new ShareRequestListener(qzone);
		String network = "网络异常，请检查设备网络", failed = "分享出错，请稍候再试";
		// Both timeouts and com.tencent.a.e expect the network toast; every other entry expects
		// the generic failure toast.
		Object[][] failures = { { new ConnectTimeoutException(), network }, { new SocketTimeoutException(), network },
				{ new com.tencent.a.e("503"), network }, { new IOException(), failed }, { new JSONException("x"), failed },
				{ new MalformedURLException(), failed }, { new com.tencent.a.c("refused"), failed }, { new Exception(), failed } };
		for (Object[] failure : failures) {
			// Reset each round so that a toast left over from the previous failure cannot satisfy
			// the wait.
			ShadowToast.reset();
			Object e = failure[0];
			// The cast picks the overload by static type. MalformedURLException is checked before
			// IOException because it is a subclass and would otherwise take the IOException
			// branch.
			if (e instanceof ConnectTimeoutException) listener.a((ConnectTimeoutException) e, null);
			else if (e instanceof SocketTimeoutException) listener.a((SocketTimeoutException) e, null);
			else if (e instanceof MalformedURLException) listener.a((MalformedURLException) e, null);
			else if (e instanceof IOException) listener.a((IOException) e, null);
			else if (e instanceof JSONException) listener.a((JSONException) e, null);
			else if (e instanceof com.tencent.a.e) listener.a((com.tencent.a.e) e, null);
			else if (e instanceof com.tencent.a.c) listener.a((com.tencent.a.c) e, null);
			else listener.a((Exception) e, null);
			waitUntil(e.getClass().getName() + " shows its toast", () -> failure[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		// None of these failures closes the screen.
		assertFalse(qzone.isFinishing());

		// a session the service refuses
		qzone.tencent.setAccessToken("", "0");
		// With an empty token the share is refused: the failure toast shows and the screen
		// finishes.
		qzone.shareToQzone();
		// Reset after the call, so the wait only passes on a toast posted later by the
		// asynchronous answer.
		ShadowToast.reset();
		waitUntil("the refusal shows", () -> failed.equals(ShadowToast.getTextOfLatestToast()) && qzone.isFinishing());
	}

	@Test
	public void oauthReturnsTheRedirectsTokenOrCancels() {
		Intent intent = new Intent().putExtra("redirect_url", "http://www.redirect.example").putExtra("client_id", "KEY");
		OAuth2Activity oauth = Robolectric.buildActivity(OAuth2Activity.class, intent).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) oauth.findViewById(R.id.oauth_webview);
		// The authorize URL is built from the client_id and redirect_url extras and asks for a
		// token response in the mobile display.
		assertEquals("https://api.weibo.com/oauth2/authorize?response_type=token&display=mobile&client_id=KEY"
				+ "&redirect_uri=http://www.redirect.example", shadowOf(web).getLastLoadedUrl());
		// A page start on the redirect URL whose fragment holds access_token finishes with
		// RESULT_OK and the token inside a results bundle.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.redirect.example/#access_token=abc&expires_in=3600", null);
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
		assertEquals("abc", shadowOf(oauth).getResultIntent().getBundleExtra("results").getString("access_token"));

		// Each round builds a fresh activity. An error redirect, an error_code redirect, a load
		// error and the back button all end with RESULT_CANCELED.
		for (String failure : new String[] { "redirect", "code", "load", "close" }) {
			oauth = Robolectric.buildActivity(OAuth2Activity.class, intent).setup().get();
			web = (android.webkit.WebView) oauth.findViewById(R.id.oauth_webview);
			if (failure.equals("redirect")) {
				shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.redirect.example/?error=access_denied&error_code=21330", null);
			} else if (failure.equals("code")) {
				shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.redirect.example/?error_code=21327", null);
			} else if (failure.equals("load")) {
				shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://api.weibo.com/");
			} else {
				oauth.findViewById(R.id.return_iv).performClick();
				// Leaving by the back button sets no result intent.
				assertNull(shadowOf(oauth).getResultIntent());
			}
			assertTrue(oauth.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
		}
	}
}
