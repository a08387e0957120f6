/*
 * Plain holder for one APK's label, icon, package name, versions and signatures.
 */
package com.mellario.pay;

import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

public class ApkInfo {
	public String label;
	public Drawable icon;
	public String packageName;
	public String versionName;
	public int versionCode;
	public Signature[] signatures;
}
