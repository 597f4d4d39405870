/*
 * Robolectric tests of leaving the app. A first back press on the home screen only shows a warning
 * toast, while a second press broadcasts "background" and calls System.exit(0). The "exit_app" and
 * "background" broadcasts finish the activities that are open. ExitTrap is installed as the
 * security manager only around the second press, so the exit becomes a catchable exception instead
 * of ending the test run.
 */
package com.we.wewei.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

	/** Turns the app's System.exit into an exception, so the test host goes on. */
	static class ExitTrap extends SecurityManager {
		/**
		 * Lets every other permission check pass, so only exiting is blocked while the trap is
		 * installed.
		 */
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			// The status goes into the message so the test can check that exit was called with 0.
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void secondBackWithinFiveSecondsBroadcastsBackgroundAndEndsTheProcess() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次将退出“WE微杂志”", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		System.setSecurityManager(new ExitTrap());
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the process did not end");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removed in finally so that a failed assertion cannot leave exits blocked for the
			// rest of the run.
			System.setSecurityManager(null);
		}
		// The broadcast is already recorded when exit throws, so it was sent before the exit call.
		assertEquals("background", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void exitAndBackgroundBroadcastsFinishEveryOpenActivity() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("exit_app"));
		// Idling the main looper delivers the broadcast to the registered receivers. Without it,
		// the finishing checks would run before any receiver saw the intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing() && more.isFinishing());

		LoadHtml5Activity page = Robolectric.buildActivity(LoadHtml5Activity.class).setup().get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("background"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}
}
