/*
 * Loads classes from separate plugin APKs and calls their start methods through reflection.
 * startPayUi uses PluginLoader's shared app UI loader, loading the cached APK first if no loader
 * exists. It keeps the created object so notifyDestroy can call its onDestroy. launchPlugin builds
 * its own DexClassLoader for each APK path and caches the loader, class and instance in
 * loadedInfos under that path, reusing them unless reload is set. Both methods treat a start
 * method returning 0 as success and any exception as failure.
 */
package com.mellario.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.logging.Logger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApkPluginManager {
	private static Logger LOG = Logger.getLogger("[SkyPayApkList]");
	public static String appUiPackage = "com.mellario.appui";
	public static String pluginServerClass = ".sdk.SkyPayPluginServer";
	public static String startMethodName = "startAppUI";
	public static int CODE_LOAD_ERROR = 300;
	public static int CODE_SHOW_UI = 510;
	public static int CODE_PAY_START = 200;
	public static int CODE_PAY_RESULT = 210;
	public static int CODE_CLOSE = 211;
	private Class appUiClass = null;
	private Object appUiObject = null;
	private Map<String, LoadClassInfo> loadedInfos = null;

	/**
	 * Finds the cached app UI APK path and loads it through PluginLoader, asking for a reload only
	 * when the version in the file name is higher than the loaded one. Any exception, including
	 * one from substring when the tag is not in the path, is only logged.
	 */
	public static void loadApkIfNewer(Context context, String apkName) {
		try {
			String localCachePath = PluginPathFinder.getAppUiApkPath(context);
			if (localCachePath != null) {
				boolean reload = false;
				String version = localCachePath.substring(localCachePath
						.indexOf(PluginLoader.resolveAppUiDexTag(context)));
				if (version != null) {
					// This removes everything up to the last underscore, then "apk", any v or V,
					// and all dots. For example, "…_v1.2.3.apk" gives "123".
					version = version.replaceAll(".*_", "").replaceAll("apk",
							"").replaceAll("v|V", "").replaceAll("\\.", "");
					if ((version != null)
							&& (VersionUtil.parseVersion(version) > PluginLoader
									.getAppUiVersion())) {
						reload = true;
					}
				}
				// The call is made even when reload is false, because loadAppUiDex then builds a
				// loader only if none exists yet.
				PluginLoader.loadAppUiDex(context, localCachePath, reload);
			}
		} catch (Exception localException) {
			LOG.warning("loadApkIfNewer " + apkName + ": " + localException);
		}
	}

	public void resetPluginLoader() {
		PluginLoader.setAppUiLoader(null);
	}

	public boolean startPayUi(Activity act, Context context, Handler handler,
			String data[], View.OnClickListener onCancelListener,
			View.OnClickListener onFinishListener) {
		// data holds the APK name, class name, start method name and parameter string in that
		// order, and fewer than four entries fails at once.
		if ((data == null) || (data.length < 4))
			return false;
		String apkName = data[0];
		String className = data[1];
		// This local shadows the static startMethodName field.
		String startMethodName = data[2];
		String params = data[3];
		try {
			// apkName is only used in loadApkIfNewer's log message; the path itself comes from
			// PluginPathFinder.
			if (PluginLoader.getAppUiLoader() == null)
				loadApkIfNewer(context, apkName);
			if (PluginLoader.getAppUiLoader() == null) {
				return false;
			}
			// PluginLoader prefixes className with the app UI tag and version, so className is the
			// suffix after them.
			appUiClass = PluginLoader.loadAppUiClass(className);
			if (appUiClass == null)
				return false;
			appUiObject = appUiClass.newInstance();
			if (appUiObject == null)
				return false;

			// The plugin must declare a public method with exactly these five parameter types that
			// returns an Integer, where 0 means started.
			Method startMethod = appUiClass.getMethod(startMethodName, new Class[] {
					Activity.class, Handler.class, String.class,
					View.OnClickListener.class, View.OnClickListener.class });
			return ((Integer) startMethod.invoke(appUiObject, new Object[] {
					act, handler, params, onCancelListener, onFinishListener }))
					.intValue() == 0;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean launchPlugin(Activity act, Context context, Handler handler,
			String[] data, boolean reload) {
		if ((data == null) || (data.length < 4))
			return false;
		String skyPayLoadApk = data[0];
		String skyPayLoadClassName = data[1];
		String startMethodName = data[2];
		String params = data[3];
		LoadClassInfo loadClassInfo = null;
		// reload drops the cached entry so that a new loader is created below.
		if (loadedInfos != null) {
			loadClassInfo = loadedInfos.get(skyPayLoadApk);
			if (reload) {
				loadClassInfo = null;
			}
		} else {
			loadedInfos = new HashMap<>();
		}
		if (loadClassInfo == null) {
			DexClassLoader skyPayLoadApkDcl = PluginLoader.createDexLoader(context,
					skyPayLoadApk);
			if (skyPayLoadApkDcl != null) {
				loadClassInfo = new LoadClassInfo(this);
				loadClassInfo.setLoader(skyPayLoadApkDcl);
				loadClassInfo.setClassName(skyPayLoadClassName);
			}
		}
		if (loadClassInfo == null) {
			return false;
		}
		boolean launched = false;
		Class skyPayLoadApkClass = null;
		Object skyPayLoadApkObj = null;
		try {
			DexClassLoader skyPayLoadApkDcl = loadClassInfo.getLoader();
			// The cached class and instance are reused only when the entry was made for the same
			// class name; otherwise the entry's loader loads and instantiates the class again.
			if (loadClassInfo.getClassName().equals(skyPayLoadClassName)) {
				skyPayLoadApkClass = loadClassInfo.getLoadedClass();
				skyPayLoadApkObj = loadClassInfo.getInstance();
			}

			if ((skyPayLoadApkClass == null) || (skyPayLoadApkObj == null)) {
				skyPayLoadApkClass = skyPayLoadApkDcl.loadClass(skyPayLoadClassName);
				if (skyPayLoadApkClass != null) {
					skyPayLoadApkObj = skyPayLoadApkClass.newInstance();
				}

			}

			if ((skyPayLoadApkClass != null) && (skyPayLoadApkObj != null)) {

				Method launchMethod = skyPayLoadApkClass.getMethod(
						startMethodName, new Class[] { Activity.class,
								Handler.class, String.class });
				launched = ((Integer) launchMethod.invoke(
						skyPayLoadApkObj, new Object[] { act, handler,
								params })).intValue() == 0;
			}
		} catch (Exception localException) {
			launched = false;
		}
		// The entry is stored even when the launch fails, with whatever class and instance were
		// reached, so the next call can reuse its loader.
		loadClassInfo.setLoadedClass(skyPayLoadApkClass);
		loadClassInfo.setInstance(skyPayLoadApkObj);
		loadedInfos.put(skyPayLoadApk, loadClassInfo);
		return launched;
	}

	public void notifyDestroy() {
		// Only the object made by startPayUi gets onDestroy, and any error from the call is
		// ignored.
		if ((appUiClass != null) && (appUiObject != null))
			try {
				Method destroyMethod = appUiClass.getMethod("onDestroy",
						new Class[0]);
				destroyMethod.invoke(appUiObject, new Object[0]);
			} catch (Exception localException) {
			}
	}

	/**
	 * Drops the app UI object and the whole loadedInfos map, so the next launchPlugin starts with
	 * a new map and new loaders.
	 */
	public void release() {
		appUiClass = null;
		appUiObject = null;
		if (loadedInfos != null) { 
			Iterator<String> it = loadedInfos.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				LoadClassInfo value = loadedInfos.get(key);
				if (value != null) { 
				}
			}
			loadedInfos = null;
		}
	}
}
