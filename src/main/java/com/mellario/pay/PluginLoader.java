/*
 * Keeps process-wide state for two plugin APKs, one for pay and one for app UI. For each it keeps
 * a DexClassLoader, a version parsed from the APK file name, and a tag taken from the path that
 * VersionUtil finds. The load methods build the loader and record the version. The loadClass
 * methods then build full names as tag + ".v" + version + suffix, so a load must succeed before
 * classes are asked for. Loader building and resetLoaders are synchronized on the class; the
 * getters and setters are not.
 */
package com.mellario.pay;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.util.logging.Logger;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginLoader {
	private static Logger logger = Logger.getLogger("[MellaRioPayDCL]");
	private static String payPackageName = "com.mellario.pay";
	private static String appUiPackageName = "com.mellario.appui";
	private static DexClassLoader payLoader = null;
	private static DexClassLoader appUiLoader = null;
	private static int payVersion = 0;
	private static String payDexTag = null;
	private static int appUiVersion = 0;
	private static String appUiDexTag = null;
	private static boolean pluginReady = false;

	public static synchronized DexClassLoader createDexLoader(Context context,
			String apkName) {
		DexClassLoader skyPayLoadApkDcl = null;
		try {
			// Optimized dex output goes to the app's private "dex" directory, with the app's class
			// loader as parent. Any exception gives null.
			File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
			skyPayLoadApkDcl = new DexClassLoader(apkName,
					dexDir.getAbsolutePath(), null,
					context.getClassLoader());

		} catch (Exception e) {
		}
		return skyPayLoadApkDcl;
	}

	public static Class loadPayClass(String className)
			throws ClassNotFoundException {
		// For example, tag "p.q", version 12 and suffix ".sdk.S" give "p.q.v12.sdk.S". Before
		// loadPayDex succeeds, payLoader is null and this throws NullPointerException.
		String fullName = payDexTag + ".v" + payVersion + className;

		return payLoader.loadClass(fullName);
	}

	public static String resolvePayDexTag(Context context) {
		// The tag is computed once and cached. A null result is not cached, so the next call tries
		// again.
		if (payDexTag == null)
			payDexTag = extractVersionTag(context, payPackageName);
		return payDexTag;
	}

	/**
	 * Only loaders, versions and the ready flag are cleared, while both tags are kept.
	 */
	public static synchronized void resetLoaders() {
		payLoader = null;
		appUiLoader = null;
		payVersion = 0;
		appUiVersion = 0;
		pluginReady = false;
	}

	public static synchronized void loadPayDex(Context context,
			String apkLocalPath, boolean reload) {
		try {
			// Without reload, an existing loader is kept and the version is not read again.
			if ((reload) || (payLoader == null)) {
				payLoader = null;
				File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
				payLoader = new DexClassLoader(apkLocalPath,
						dexDir.getAbsolutePath(), null,
						context.getClassLoader());

				// The substring starts at the tag. A tag missing from the path, or a null tag,
				// throws here, and the catch then leaves payLoader null.
				String version = apkLocalPath.substring(apkLocalPath
						.indexOf(resolvePayDexTag(context)));
				version = version.replaceAll(".*_", "").replaceAll("apk", "")
						.replaceAll("v|V", "").replaceAll("\\.", "");
				payVersion = VersionUtil.parseVersion(version);
			}
		} catch (Exception e) {
			// A failure after the loader was built still clears it, so callers see null rather
			// than a loader with a stale version.
			payLoader = null;
			logger.warning("loadPayDex " + apkLocalPath + ": " + e);
		}
	}

	/**
	 * ApkPluginManager.resetPluginLoader passes null here, which makes the next startPayUi load
	 * the cached APK again.
	 */
	public static void setAppUiLoader(DexClassLoader loader) {
		appUiLoader = loader;
	}

	public static void setPluginReady(boolean _pluginReady) {
		pluginReady = _pluginReady;
	}

	public static DexClassLoader getPayLoader() {
		return payLoader;
	}

	public static Class loadAppUiClass(String className)
			throws ClassNotFoundException {
		String fullName = appUiDexTag + ".v" + appUiVersion + className;

		return appUiLoader.loadClass(fullName);
	}

	public static String resolveAppUiDexTag(Context context) {
		if (appUiDexTag == null)
			appUiDexTag = extractVersionTag(context, appUiPackageName);

		return appUiDexTag;
	}

	private static String extractVersionTag(Context context, String key) {
		String tag = null;
		String path = VersionUtil.findPluginPath(context, key);
		if (path != null) {
			// The greedy match runs to the last underscore and then all underscores are removed.
			// For example, "p.q_v3.apk" gives "p.q", and "a_b_v3" gives "ab".
			Pattern p1 = Pattern.compile(".*_");
			Matcher m = p1.matcher(path);
			if (m.find()) {
				tag = m.group(0);
				tag = tag.replaceAll("_", "");
			}
		}
		return tag;
	}

	public static synchronized void loadAppUiDex(Context context,
			String apkLocalPath, boolean reload) {
		try {
			// These are the same steps as loadPayDex, applied to the app UI loader, version and
			// tag.
			if ((appUiLoader == null) || (reload)) {
				appUiLoader = null;
				File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
				appUiLoader = new DexClassLoader(apkLocalPath,
						dexDir.getAbsolutePath(), null,
						context.getClassLoader());
				String version = apkLocalPath.substring(apkLocalPath
						.indexOf(resolveAppUiDexTag(context)));
				version = version.replaceAll(".*_", "").replaceAll("apk", "")
						.replaceAll("v|V", "").replaceAll("\\.", "");
				appUiVersion = VersionUtil.parseVersion(version);
			}
		} catch (Exception e) {
			appUiLoader = null;
			logger.warning("loadAppUiDex " + apkLocalPath + ": " + e);
		}
	}

	public static boolean isPluginReady() {
		return pluginReady;
	}


	public static String getPayDexTag() {
		return payDexTag;
	}

	public static int getPayVersion() {
		return payVersion;
	}

	public static int getAppUiVersion() {
		return appUiVersion;
	}

	public static String getAppUiDexTag() {
		return appUiDexTag;
	}

	public static DexClassLoader getAppUiLoader() {
		return appUiLoader;
	}

}
