// Stand-in for the pay service's error report (its report server is not here): it logs the report.
package com.mellario.pay;

import android.content.Context;
import android.util.Log;

public class ReportUtil {
	public static void report(Context context, String payParams, String packageName, int code, String message) {
		Log.w("SkyPayReport", packageName + " error " + code + ": " + message + " [" + payParams + "]");
	}
}
