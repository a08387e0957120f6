// Stand-in for the Umeng update service (no package served): there is no update server here,
// so the check only logs that it found no newer version.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update server: " + context.getPackageName() + " is current (only wifi: " + updateOnlyWifi + ")");
	}
}
