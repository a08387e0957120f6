/*
 * Holds one cached plugin entry for ApkPluginManager: the class loader built for an APK, the class
 * name requested, and the class and instance loaded from it. All fields start null and are filled
 * through setters. launchPlugin compares className before it reuses loadedClass and instance.
 */
package com.mellario.pay;

import dalvik.system.DexClassLoader;

class LoadClassInfo {
	/**
	 * 用于加载类的DexClassLoader对象。
	 */
	private DexClassLoader loader;
	/**
	 * 已经加载的类
	 */
	private Class loadedClass;
	/**
	 * 对应加载的类的对象实例。
	 */
	private Object instance;
	/**
	 * 类名，对应loadedClass。
	 */
	private String className;

	final ApkPluginManager owner;

	public LoadClassInfo(ApkPluginManager _owner) {
		this.owner = _owner;
		this.loader = null;
		this.loadedClass = null;
		this.instance = null;
		this.className = null;
	}

	public DexClassLoader getLoader() {
		return loader;
	}

	public void setLoader(DexClassLoader loader) {
		this.loader = loader;
	}

	public void setLoadedClass(Class loadedClass) {
		this.loadedClass = loadedClass;
	}

	public void setInstance(Object loadedClassInstance) {
		this.instance = loadedClassInstance;
	}

	public void setClassName(String loadedClassName) {
		this.className = loadedClassName;
	}

	public Class getLoadedClass() {
		return loadedClass;
	}

	public Object getInstance() {
		return instance;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String toString() {
		// The labels use the variable names from ApkPluginManager.launchPlugin, not the field
		// names.
		return "LoadClassInfo [skyPayLoadApkDcl=" + loader
				+ ", skyPayLoadApkClass=" + loadedClass + ", skyPayLoadApkObj="
				+ instance + ", loadClassName=" + className + "]";
	}

	

}
