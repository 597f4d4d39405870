/*
 * The first test looks up the launcher activity by class name from the package's launch intent, so
 * whichever activity the manifest names is the one tested. The second test reruns application
 * startup with no mobile network and wifi off.
 */
package com.we.wewei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.we.R;
import com.we.wewei.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * Starts the app as its launcher does: the splash opens the home page after one second.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherSplashOpensHome() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.we");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		assertNotNull(WeWeiApplication.picDir);

		// 1100 ms of looper time passes the one-second delay with a margin, with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Home is built from the intent the splash started, so any extras the splash put there
		// reach the page.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertNotNull(home.findViewById(R.id.home_cell0_image));
	}

	@Test
	public void startsWithoutAMobileRadioWhileWifiIsOff() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// There is no mobile network info and the wifi entry is disconnected. networkType is reset
		// to 0 first, so the assertion sees what this onCreate sets and not an earlier value.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		WeWeiApplication.networkType = 0;
		// Reruns startup on the already created application. It must finish without an exception
		// and leave networkType at 0.
		app.onCreate();
		assertEquals(0, WeWeiApplication.networkType);
	}
}
