/*
 * Helpers for cached plugin APKs: a lenient version parse, a scan of the files directory for one
 * plugin, and a flag set once a download finishes.
 */
package com.mellario.pay;

import android.content.Context;

public class VersionUtil {
	/**
	 * 插件已经下载完成
	 */
	public static boolean pluginDownloaded = false;

	public static int parseVersion(String version) {
		try {
			return Integer.parseInt(version);
		} catch (Exception e) {
			// Any failure, including null or "1.0", yields 0.
			return 0;
		}
	}

	/**
	 * 在应用的files目录中查找缓存的插件文件 packageName_v版本号.apk，返回文件名
	 */
	public static String findPluginPath(Context context, String packageName) {
		String[] names = context.getFilesDir().list();
		if (names != null) {
			for (String name : names) {
				if (name.startsWith(packageName + "_v") && name.endsWith(".apk")) {
					return name;
				}
			}
		}
		return null;
	}
}
