/*
 * Stand-in for the Baidu Mobile Statistics SDK (analytics). The served com.baidu.mobstat:mtj-sdk
 * 4.0.7.6 fails bytecode verification in the test host and would report to Baidu's servers. This one
 * records nothing; it only lets the activities' calls run.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
