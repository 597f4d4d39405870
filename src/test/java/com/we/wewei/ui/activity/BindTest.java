/*
 * Walks MoreActivity through the account-binding states of two services. After each step it checks
 * the status text and the tokens saved in the preferences that ShareTest.prefs returns. Each
 * openMore builds a fresh activity, which is expected to show the saved state as soon as it is
 * created.
 */
package com.we.wewei.ui.activity;

import static com.we.wewei.TestServer.waitUntil;
import static com.we.wewei.ui.activity.ShareTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.we.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Binding accounts on the settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

	static MoreActivity openMore() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	static void confirm() {
		// Clicks the positive button of the newest dialog, then idles so the result shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sinaStatesBindThroughOAuthIgnoreADenialAndUnbindAfterAsking() {
		MoreActivity more = openMore();
		assertEquals("未授权", more.sinaStatusText.getText().toString());
		more.findViewById(R.id.bind_sina_weibo_line).performClick();
		ShadowActivity.IntentForResult oauth = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(OAuth2Activity.class.getName(), oauth.intent.getComponent().getClassName());
		// A cancelled OAuth result must leave the status text as it was.
		shadowOf(more).receiveResult(oauth.intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals("未授权", more.sinaStatusText.getText().toString());
		Bundle results = new Bundle();
		results.putString("access_token", "token-1");
		results.putString("expires_in", "3600");
		// A success returns the token and its expiry in a Bundle under the extra results. The page
		// saves the token and changes its text.
		shadowOf(more).receiveResult(oauth.intent, Activity.RESULT_OK, new Intent().putExtra("results", results));
		assertEquals("取消授权", more.sinaStatusText.getText().toString());
		assertEquals("token-1", prefs().getString("sina_weibo_access_token", ""));

		more = openMore();
		assertEquals("取消授权", more.sinaStatusText.getText().toString());
		more.findViewById(R.id.bind_sina_weibo_line).performClick();
		// With a token saved, the click asks first. Confirming empties the token rather than
		// removing it, since the default null is not returned.
		confirm();
		assertEquals("未授权", more.sinaStatusText.getText().toString());
		assertEquals("", prefs().getString("sina_weibo_access_token", null));

		// A saved token with expires_in of 0 gives a third status text.
		prefs().edit().putString("sina_weibo_access_token", "old").putString("sina_weibo_expires_in", "0").commit();
		assertEquals("授权已过期", openMore().sinaStatusText.getText().toString());
	}

	@Test
	public void qqStatesBindThroughLoginAndUnbindAfterAsking() {
		final MoreActivity more = openMore();
		assertEquals("未授权", more.tencentStatusText.getText().toString());
		more.findViewById(R.id.bind_tencent_opensns_line).performClick();
		// The login does not finish within the click, so the test waits for the status text to
		// change.
		waitUntil("the login is saved", () -> "取消授权".equals(more.tencentStatusText.getText().toString()));
		assertFalse(prefs().getString("opensns_access_token", "").isEmpty());

		MoreActivity again = openMore();
		assertEquals("取消授权", again.tencentStatusText.getText().toString());
		again.findViewById(R.id.bind_tencent_opensns_line).performClick();
		confirm();
		assertEquals("未授权", again.tencentStatusText.getText().toString());
		assertEquals("", prefs().getString("opensns_open_id", null));

		// Here the open id is saved too, along with the token and an expiry of 0.
		prefs().edit().putString("opensns_access_token", "old").putString("opensns_expires_in", "0")
				.putString("opensns_open_id", "o").commit();
		assertEquals("授权已过期", openMore().tencentStatusText.getText().toString());
	}
}
