/*
 * Robolectric tests for the plugin side of the pay SDK: ApkPluginManager starting plugin classes
 * from cached APKs, PluginLoader's static pay and app-UI loaders, PayActivityHandler driving the
 * download screen, and PayConverter's query and dp helpers. A cached plugin is an empty file named
 * package_vN.apk in the activity's files directory. The plugin classes themselves sit on the test
 * class path, and the loaders are expected to find them by name. setUp resets the static loaders
 * first, because they outlive a single test.
 */
package com.mellario.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mellario.appui.v3.sdk.SkyPayPluginServer;
import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.v3.PayPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
	private Activity activity;
	private Handler handler;

	@Before
	public void setUp() {
		PluginLoader.resetLoaders();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * createNewFile leaves an existing file alone and its result is ignored, so one name can be
	 * used twice; an empty file is enough here.
	 */
	private String cachedPlugin(String name) throws Exception {
		File file = new File(activity.getFilesDir(), name);
		file.createNewFile();
		return file.getPath();
	}

	@Test
	public void launchPluginCreatesAndCachesThePluginPerApk() throws Exception {
		ApkPluginManager manager = new ApkPluginManager();
		// Launch data is the apk path, class name, method name and the parameter string handed to
		// that method.
		String[] data = { cachedPlugin("com.mellario.pay_v3.apk"), PayPlugin.class.getName(), "start", "payPointNum=1" };
		assertTrue(manager.launchPlugin(activity, activity, handler, data, false));
		assertArrayEquals(new Object[] { activity, handler, "payPointNum=1" }, PayPlugin.args);
		PayPlugin first = PayPlugin.started;
		// A second launch with reload false reuses the instance cached for this apk; reload true
		// or release() makes a new one.
		assertTrue(manager.launchPlugin(activity, activity, handler, data, false));
		assertSame(first, PayPlugin.started);
		assertTrue(manager.launchPlugin(activity, activity, handler, data, true));
		assertNotSame(first, PayPlugin.started);
		manager.release();
		assertTrue(manager.launchPlugin(activity, activity, handler, data, false));
		assertNotSame(first, PayPlugin.started);
	}

	@Test
	public void launchPluginRefusesUnknownClassAndShortData() throws Exception {
		ApkPluginManager manager = new ApkPluginManager();
		String apk = cachedPlugin("com.mellario.pay_v3.apk");
		// An unknown class, or data with fewer than four entries, must make the launch return
		// false.
		assertFalse(manager.launchPlugin(activity, activity, handler, new String[] { apk, "com.mellario.pay.v3.None", "start", "" }, false));
		assertFalse(manager.launchPlugin(activity, activity, handler, new String[] { apk, PayPlugin.class.getName(), "start" }, false));
	}

	@Test
	public void startPayUiStartsTheCachedAppUiPlugin() throws Exception {
		String apk = cachedPlugin("com.mellario.appui_v3.apk");
		ApkPluginManager manager = new ApkPluginManager();
		String[] data = { apk, ApkPluginManager.pluginServerClass, ApkPluginManager.startMethodName, "useAppUI=true" };
		View.OnClickListener close = v -> { };
		// startPayUi is expected to load the app-UI plugin, record its package as the dex tag and
		// pass the params on.
		assertTrue(manager.startPayUi(activity, activity, handler, data, close, close));
		assertEquals(ApkPluginManager.appUiPackage, PluginLoader.resolveAppUiDexTag(activity));
		assertEquals("useAppUI=true", SkyPayPluginServer.params);
		// notifyDestroy must reach the plugin's onDestroy.
		manager.notifyDestroy();
		assertTrue(SkyPayPluginServer.destroyed);
		// For ui.apk, which lacks the package_vN form, no app-UI loader is expected.
		PluginLoader.loadAppUiDex(activity, cachedPlugin("ui.apk"), true);
		assertNull(PluginLoader.getAppUiLoader());
	}

	@Test
	public void startPayUiWithoutCachedPluginFails() {
		// With no cached app-UI plugin in the files directory, startPayUi must fail.
		String[] data = { "none", ApkPluginManager.pluginServerClass, ApkPluginManager.startMethodName, "" };
		assertFalse(new ApkPluginManager().startPayUi(activity, activity, handler, data, null, null));
	}

	@Test
	public void payDexLoadsTheVersionedPayClass() throws Exception {
		String apk = cachedPlugin("com.mellario.pay_v3.apk");
		// pay.apk lacks the package_vN form, so no pay loader is expected.
		PluginLoader.loadPayDex(activity, cachedPlugin("pay.apk"), false);
		assertNull(PluginLoader.getPayLoader());
		PluginLoader.loadPayDex(activity, apk, false);
		// From com.mellario.pay_v3.apk the tag is the package and the version is 3, and
		// ".PayPlugin" resolves to com.mellario.pay.v3.PayPlugin.
		assertEquals("com.mellario.pay", PluginLoader.resolvePayDexTag(activity));
		assertEquals(3, PluginLoader.getPayVersion());
		assertSame(PayPlugin.class, PluginLoader.loadPayClass(".PayPlugin"));
		// resetLoaders must clear both the loader and the version, back to 0.
		PluginLoader.resetLoaders();
		assertNull(PluginLoader.getPayLoader());
		assertEquals(0, PluginLoader.getPayVersion());
	}

	@Test
	public void payActivityHandlerShowsDownloadProgressEndAndError() {
		// onCreate reads payParams, and it shows up later in the error report.
		SkyPayActivity pay = Robolectric.buildActivity(SkyPayActivity.class,
				new Intent().putExtra("payParams", "orderId=7")).setup().get();
		PayActivityHandler payHandler = new PayActivityHandler(pay);
		// Message 1 carries the percent in arg1: 40 sets the bar to 40 and the text to a line
		// ending in 40%.
		payHandler.obtainMessage(1, 40, 0).sendToTarget();
		// sendToTarget only queues the message; idle() runs it before the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, SkyPayActivity.getProgressBar(pay).getProgress());
		assertEquals("\u5F53\u524D\u4E0B\u8F7D\u8FDB\u5EA6\u4E3A40%", SkyPayActivity.getProgressText(pay).getText().toString());
		// Message 2 marks the download as done: the message and confirm button show, and
		// pluginDownloaded turns true.
		payHandler.obtainMessage(2).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, SkyPayActivity.getConfirmButton(pay).getVisibility());
		assertEquals(View.VISIBLE, SkyPayActivity.getMessageView(pay).getVisibility());
		assertTrue(VersionUtil.pluginDownloaded);
		// Message 3 carries an error code in arg1 and text in obj: the status becomes 3, the text
		// is shown, and the ReportUtil stub logs code, text and params.
		payHandler.obtainMessage(3, 12, 0, "no network").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, SkyPayActivity.getPayInfo(pay).mPayStatus);
		assertEquals("no network", SkyPayActivity.getMessageView(pay).getText().toString());
		assertTrue(ShadowLog.getLogsForTag("SkyPayReport").get(0).msg.contains("12: no network [orderId=7]"));
	}

	@Test
	public void payConverterParsesQueriesAndScalesDp() {
		// Repeated keys join with a comma, a literal null becomes empty, a part without = is
		// dropped, and empty input gives null.
		Map<String, String> map = PayConverter.parseQuery("a=1&b=null&a=2&c&price=800");
		assertEquals("1,2", map.get("a"));
		assertEquals("", map.get("b"));
		assertFalse(map.containsKey("c"));
		assertEquals("800", map.get("price"));
		assertNull(PayConverter.parseQuery(""));
		float density = activity.getResources().getDisplayMetrics().density;
		// dpToPx rounds to the nearest pixel: at density 1.5, 10 dp gives (int) 15.5 = 15.
		assertEquals((int) (10 * density + 0.5F), PayConverter.dpToPx(activity, 10));
	}
}
