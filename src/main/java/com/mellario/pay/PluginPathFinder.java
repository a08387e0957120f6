/*
 * Builds the absolute path of the cached app-UI plugin from the file name VersionUtil finds in the
 * files directory, or null when there is none.
 */
package com.mellario.pay;

import android.content.Context;

import java.io.File;

public class PluginPathFinder {
	/**
	 * 缓存的界面插件的完整路径，没有时为null
	 */
	public static String getAppUiApkPath(Context context) {
		String name = VersionUtil.findPluginPath(context, ApkPluginManager.appUiPackage);
		if (name == null)
			return null;
		return new File(context.getFilesDir(), name).getAbsolutePath();
	}
}
