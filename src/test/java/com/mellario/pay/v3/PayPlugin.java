package com.mellario.pay.v3;

import android.app.Activity;
import android.os.Handler;

/** The pay plugin class that a downloaded com.mellario.pay_v3.apk holds (supplied by the test). */
public class PayPlugin {
	/**
	 * Static, so a test can tell by identity whether an instance was reused or newly made.
	 */
	public static PayPlugin started;
	public static Object[] args;

	/**
	 * Records its arguments and always returns 0.
	 */
	public int start(Activity activity, Handler handler, String params) {
		started = this;
		args = new Object[] { activity, handler, params };
		return 0;
	}
}
