package com.mellario.appui.v3.sdk;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/** The app-UI plugin class that a downloaded com.mellario.appui_v3.apk holds (supplied by the test). */
public class SkyPayPluginServer {
	/**
	 * Static, so a test can read what the plugin got without holding the instance.
	 */
	public static String params;
	public static boolean destroyed;

	/**
	 * Records the params and always returns 0.
	 */
	public int startAppUI(Activity activity, Handler handler, String _params, View.OnClickListener onCancel,
			View.OnClickListener onFinish) {
		params = _params;
		return 0;
	}

	public void onDestroy() {
		destroyed = true;
	}
}
