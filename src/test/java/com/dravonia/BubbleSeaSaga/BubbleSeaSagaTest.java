/*
 * Robolectric tests that drive BubbleSeaSaga through its engine entry point bb and check what
 * comes back: toasts, dialogs, started intents, shared preferences and the grants passed to the
 * engine. A shadow replaces the native BuySuccess call and records each grant as text. The
 * SkyPayServer stub's paid flag picks whether an order is answered paid or unpaid. Work that bb
 * posts runs only when run() advances the main looper, so each test idles at least as long as the
 * step's delay before it asserts.
 */
package com.dravonia.BubbleSeaSaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;

import com.mellario.pay.sdk.SkyPayServer;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BubbleSeaSagaTest.ShadowBubbleSeaSaga.class)
public class BubbleSeaSagaTest {
	/** Sees what reaches the native engine (cocos2dcpp is not here). */
	@Implements(BubbleSeaSaga.class)
	public static class ShadowBubbleSeaSaga extends ShadowActivity {
		/**
		 * Static so the shadow method can append to it; setUp clears it because it would otherwise
		 * keep grants from earlier tests.
		 */
		static List<String> bought = new ArrayList<>();

		@Implementation
		protected static void BuySuccess(int item, int arg2, int state) {
			// Each grant is kept as "item,arg2,state", so a test compares the whole ordered list,
			// for example "7,0,0" for item 7.
			bought.add(item + "," + arg2 + "," + state);
		}
	}

	private ActivityController<BubbleSeaSaga> controller;
	private BubbleSeaSaga saga;

	@Before
	public void setUp() {
		ShadowBubbleSeaSaga.bought.clear();
		// The stub server is a process-wide singleton, so the paid flag is reset here; tests that
		// need a paid answer set it after setup.
		SkyPayServer.getInstance().setPaid(false);
		// an installed APK is signed; Robolectric's package has no signature of its own
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		// launch later expects this signature's hashCode under key 19024, so the bytes are fixed
		// here before the activity is created.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(packageName).signatures = new Signature[] { new Signature("30820122") };
		// setup() runs create, start, resume and visible, so the launch work has already run when
		// each test starts.
		controller = Robolectric.buildActivity(BubbleSeaSaga.class).setup();
		saga = controller.get();
	}

	private void run(long millis) {
		// Moves the main looper's clock forward and runs each posted task that is due by then; a
		// task delayed 300 ms stays queued after run(299).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void launch() {
		SharedPreferences prefs = saga.getSharedPreferences(BubbleSeaSaga.SPNAME, 0);
		// Launch is expected to store the package name, version name, signature hash and a zero
		// under these numeric keys.
		assertEquals("com.dravonia.BubbleSeaSaga", prefs.getString("19004", null));
		assertEquals("1.0", prefs.getString("19014", null));
		assertEquals(new Signature("30820122").hashCode(), prefs.getInt("19024", 0));
		assertEquals(0, prefs.getInt("19044", 1));
		ViewGroup content = saga.findViewById(android.R.id.content);
		// The Cocos2dxActivity stub sets its GL view as the content view, so it must be the first
		// child of the content frame.
		assertSame(Cocos2dxActivity.mGLSurfaceView, content.getChildAt(0));
		controller.pause().stop().destroy();
	}

	@Test
	public void engineMessagesThreeAndFourWaitAndStillTellTheEngineUnpaid() {
		// The failure toast is expected only once 300 ms have passed, not at 299 ms.
		saga.bb(53, 0, 0);
		run(299);
		assertEquals(0, ShadowToast.shownToastCount());
		run(1);
		assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
		// After both messages the engine must have received two reports, each with state 0, in
		// this order.
		saga.bb(54, 0, 0);
		run(300);
		assertEquals(Arrays.asList("0,0,0", "0,5,0"), ShadowBubbleSeaSaga.bought);
	}

	@Test
	public void buyUnpaidShowsFailureAndGrantsNothing() {
		// While unpaid, the stub server answers pay_status=101, which must end in a failure toast
		// with no grant and no key 19034.
		saga.bb(51, 0, 0);
		run(0);
		assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowBubbleSeaSaga.bought.isEmpty());
		assertFalse(BubbleSeaSaga.prefs.contains("19034"));
	}

	@Test
	public void buyPaidGrantsItemAndSavesPaidMarker() {
		// Now the stub answers pay_status=102, so item 7 is granted and key 19034 holds the marker
		// 8471.
		SkyPayServer.getInstance().setPaid(true);
		saga.bb(57, 0, 0);
		run(0);
		assertEquals(Arrays.asList("7,0,0"), ShadowBubbleSeaSaga.bought);
		assertEquals(8471, BubbleSeaSaga.prefs.getInt("19034", 0));
		// once paid, a level adds 2, not 4: progress 6 stays below 10 and no pass gift is offered
		SkyPayServer.getInstance().setPaid(false);
		// Waiting 500 ms gives any delayed offer time to appear; none may.
		saga.bb(80, 1, 1);
		run(500);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void itemsTwoAndNineAreOfferedByOpenStateAndCount() {
		// The toast count is the offer signal: it must stay 0 for 52 with count 1 and 59 with
		// state 2, then rise by one for 52 with count 2 and for 59 with state 0.
		saga.bb(52, 1, 1);
		saga.bb(59, 2, 5);
		run(0);
		assertEquals(0, ShadowToast.shownToastCount());
		saga.bb(52, 1, 2);
		run(0);
		assertEquals(1, ShadowToast.shownToastCount());
		saga.bb(59, 1, 5);
		run(0);
		assertEquals(1, ShadowToast.shownToastCount());
		saga.bb(59, 0, 0);
		run(0);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void payAnswerWithOtherMessageCodeFails() {
		// Both answers use what 1000, the code the stub server posts; together they must give
		// exactly one failure toast and no grant.
		new PayResultHandler().obtainMessage(1000, "msg_code=200&error_code=7").sendToTarget();
		new PayResultHandler().obtainMessage(1000, "msg_code=100&pay_status=103&pay_price=800").sendToTarget();
		run(0);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowBubbleSeaSaga.bought.isEmpty());
	}

	@Test
	public void giftDialogGrantsItemNinetyThenOffersDailyGiftOnce() {
		saga.bb(90, 0, 0);
		run(0);
		// The gift offer is the latest dialog, and its confirm button is found by the skypay
		// layout id.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(R$id.skypay_confirm).performClick();
		// 50 ms is enough for the dismissal and grant to run: item 90 is granted without the paid
		// marker, and one toast follows.
		run(50);
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("90,0,0"), ShadowBubbleSeaSaga.bought);
		assertFalse(BubbleSeaSaga.prefs.contains("19034"));
		assertEquals(1, ShadowToast.shownToastCount());
		// Asking for the daily gift again must not show a second toast, so it is offered only
		// once.
		saga.bb(59, 1, 90);
		run(0);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void levelsAddProgressAndOfferPassGiftAtTen() {
		// An unpaid level with last argument 0 offers nothing; a second one with 2 offers the pass
		// gift, seen as one toast.
		saga.bb(80, 1, 0);
		run(500);
		assertEquals(0, ShadowToast.shownToastCount());
		saga.bb(80, 1, 2);
		run(500);
		assertEquals(1, ShadowToast.shownToastCount());
		// With the server answering paid, three more levels must end in exactly one grant, item 5.
		SkyPayServer.getInstance().setPaid(true);
		saga.bb(80, 2, 1);
		saga.bb(80, 3, 1);
		saga.bb(80, 4, 1);
		run(500);
		assertEquals(Arrays.asList("5,0,0"), ShadowBubbleSeaSaga.bought);
	}

	@Test
	public void websiteOpensStudioPage() {
		saga.bb(13, 0, 0);
		run(0);
		Intent intent = shadowOf(saga).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.studio.example", intent.getDataString());
	}

	/** Sees the analytics call that ends the process. */
	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		static Context killed;

		@Implementation
		protected static void onKillProcess(Context context) {
			killed = context;
		}
	}

	/**
	 * MobclickAgent must be listed in instrumentedPackages for Robolectric to route its static
	 * call to the shadow.
	 */
	@Test
	@Config(instrumentedPackages = "com.umeng.analytics.MobclickAgent", shadows = ShadowMobclickAgent.class)
	public void quitTellsAnalytics() {
		saga.bb(8, 0, 0);
		run(0);
		assertSame(saga, ShadowMobclickAgent.killed);
	}

	@Test
	public void nativeQueries() {
		// The sum the native side asks for must equal the stored signature hash plus zero.
		assertEquals(BubbleSeaSaga.prefs.getInt("19024", 0) + 0, saga.getSignatureSum());
		// rtnActivity is static and must return the running activity.
		assertSame(saga, BubbleSeaSaga.rtnActivity());
	}
}
