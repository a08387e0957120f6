/*
 * Reads the label, icon, package name, version and, if asked, the signatures of an APK file that
 * need not be installed. It does this by reaching hidden framework classes through reflection. The
 * constructor looks up the package parser, asset manager and Resources constructor once and keeps
 * the context's display metrics and configuration. parseApk then parses the file, builds a
 * Resources object over it and reads the results. A failed lookup prints its stack trace and makes
 * parseApk return null.
 */
package com.mellario.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class ApkInfoParser {
	private Constructor packageParserCtor = null;
	private Method parsePackageMethod = null;
	private Method collectCertificatesMethod = null;
	private Constructor assetManagerCtor = null;
	private Method addAssetPathMethod = null;
	private Constructor resourcesCtor = null;
	private DisplayMetrics displayMetrics = null;
	private Configuration configuration = null;

	public ApkInfoParser(Context context) {
		try {
			// The first lookup that throws skips the rest, so resourcesCtor, which is assigned
			// last, stays null, and parseApk returns null.
			Class packageParserCls = Class.forName("android.content.pm.PackageParser");
			packageParserCtor = packageParserCls.getConstructor(String.class);
			parsePackageMethod = packageParserCls.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, Integer.TYPE);
			collectCertificatesMethod = packageParserCls.getDeclaredMethod("collectCertificates",
					Class.forName("android.content.pm.PackageParser$Package"), Integer.TYPE);
			
			Class assetManagerCls = Class.forName("android.content.res.AssetManager");
			assetManagerCtor = assetManagerCls.getConstructor();
			addAssetPathMethod = assetManagerCls.getDeclaredMethod("addAssetPath", String.class);
			
			
			Resources res = context.getResources();
			displayMetrics = res.getDisplayMetrics();
			configuration = res.getConfiguration();
			// The parameter types are the runtime classes of the context's metrics and
			// configuration, and parseApk passes these same two objects.
			resourcesCtor = Resources.class.getConstructor(assetManagerCls, displayMetrics.getClass(), configuration.getClass());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SneakyThrows lets FileNotFoundException and reflection exceptions leave without a throws
	 * clause.
	 */
	@SneakyThrows
	public ApkInfo parseApk(String filePath, int flag) {
		// A null path or a failed constructor lookup gives null, while a path to a file that does
		// not exist throws instead.
		if (null == filePath || null == packageParserCtor || null == parsePackageMethod || null == assetManagerCtor
				|| null == addAssetPathMethod || null == resourcesCtor) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			throw new FileNotFoundException();
		}
		ApkInfo info = new ApkInfo();

		try {
			Object packageParser = packageParserCtor.newInstance(filePath);

			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			// Flags 0 requests no extra data. Fresh default metrics are used for parsing, but the
			// Resources below use the context's metrics and configuration.
			Object pkg = parsePackageMethod.invoke(packageParser, new File(filePath), filePath, metrics, 0);
			Field appInfo = pkg.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo application = (ApplicationInfo) appInfo.get(pkg);
			Object assetManager = assetManagerCtor.newInstance();
			addAssetPathMethod.invoke(assetManager, filePath);
			Resources res = (Resources) resourcesCtor.newInstance(assetManager, displayMetrics, configuration);
			// The label comes from the first source that gives one: the non-localized label, then
			// the labelRes text trimmed, then the application class name, then the package name. A
			// labelRes of 0 or a null text falls through.
			if (application.nonLocalizedLabel != null) {
				info.label = application.nonLocalizedLabel.toString();
			} else {
				int labelRes = application.labelRes;
				if (labelRes != 0) {
					CharSequence label = res.getText(labelRes);
					if (label != null) {
						info.label = label.toString().trim();
					} else {
						if (application.name != null) {
							info.label = application.name;
						} else {
							info.label = application.packageName;
						}
					}
				}else{
					if (application.name != null) {
						info.label = application.name;
					} else {
						info.label = application.packageName;
					}
				}
			}
			// An icon id of 0 falls back to the platform's default app icon.
			if (application.icon != 0) {
				info.icon = res.getDrawable(application.icon);
			}else{
				info.icon = res.getDrawable(android.R.drawable.sym_def_app_icon);
			}
			info.packageName = application.packageName; 
			// The version fields are read from the parsed package object by field name.
			info.versionName = (String) pkg.getClass().getDeclaredField("mVersionName").get(pkg);
			info.versionCode = (Integer) pkg.getClass().getDeclaredField("mVersionCode").get(pkg);
			// Only flag 1 collects certificates and fills signatures; any other flag leaves
			// signatures unset.
			if (1 == flag) {
				collectCertificatesMethod.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES);
				info.signatures = (Signature[]) pkg.getClass().getDeclaredField("mSignatures").get(pkg);
			}
		} catch (Exception e) {
			// Rethrows the exception unchanged, so the caller sees the reflection or parsing
			// exception itself.
			throw e;
		}

		return info;
	}
}
