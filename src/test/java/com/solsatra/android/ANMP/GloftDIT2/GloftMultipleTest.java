/*
 * Checks with Robolectric the launcher activity GloftMultiple: which build's Start class it opens
 * for a given screen size, that it finishes itself after launching, and how its static started
 * flag stops a second launch. The flag is static and shared by all tests, so it is cleared before
 * each test and before each launch. The last two tests check that phone models are matched exactly
 * and that strings and styles are read through R.
 */
package com.solsatra.android.ANMP.GloftDIT2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solsatra.android.ANMP.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GloftMultipleTest {

	/**
	 * A build's class name is this prefix plus a width plus ".Start"; for example, width 480 gives
	 * the class name ending in GloftDIT2_scr480.Start.
	 */
	private static final String BUILD = "com.solsatra.android.ANMP.GloftDIT2_scr";

	/**
	 * A started flag left set by one test would make the next launch start nothing.
	 */
	@Before
	public void clearGuard() {
		GloftMultiple.started = false;
	}

	/** Starts the launcher on a screen of the given size and returns the class it started, or null. */
	private static String launch(int width, int height) {
		// Cleared again here because one test calls launch several times in a row.
		GloftMultiple.started = false;
		Host host = new Host(width, height);
		Intent next = host.launch();
		assertTrue(host.launcher.isFinishing());
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void eachBuildWidthStartsItsBuildAndFinishes() {
		for (int width : new int[] {320, 400, 480, 800, 854}) {
			assertEquals(BUILD + width + ".Start", launch(width, 900));
		}
		// At least one of these launches must have shown a toast with text.
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	@Test
	public void otherWidthsGoToThe800BuildOrToErr() {
		// A width of 600, which is not one of the build widths, is expected to open the 800 build,
		// while 1080 wide goes to ERR.Start.
		assertEquals(BUILD + "800.Start", launch(600, 1000));
		assertEquals("ERR.Start", launch(1080, 1920));
	}

	@Test
	public void secondStartWhileOneIsUnderWayStartsNothingAndFinishes() {
		// With the guard already set, setup runs the launcher's whole start, but it must finish at
		// once and start no activity.
		GloftMultiple.started = true;
		GloftMultiple launcher = Robolectric.buildActivity(GloftMultiple.class).setup().get();
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void resultCodesOneToThreeAndDestroyClearTheGuard() {
		ActivityController<GloftMultiple> controller = Robolectric.buildActivity(GloftMultiple.class).create();
		GloftMultiple launcher = controller.get();
		// The code passed first to onActivityResult clears the guard for 1, 2 and 3 but not for 4;
		// destroying the activity clears it as well.
		for (int code = 1; code <= 3; code++) {
			GloftMultiple.started = true;
			launcher.onActivityResult(code, 0, null);
			assertFalse(GloftMultiple.started);
		}
		GloftMultiple.started = true;
		launcher.onActivityResult(4, 0, null);
		assertTrue(GloftMultiple.started);
		controller.destroy();
		assertFalse(GloftMultiple.started);
	}

	@Test
	public void isInListMatchesTheModelExactly() {
		// The match is exact and case-sensitive: a lower-case name or an extra character fails,
		// and an empty list matches nothing.
		ShadowBuild.setModel("HTC Hero");
		assertTrue(GloftMultiple.isInList(GloftMultiple.HtcG1PhoneList));
		ShadowBuild.setModel("htc hero");
		assertFalse(GloftMultiple.isInList(GloftMultiple.HtcG1PhoneList));
		ShadowBuild.setModel("HTC Hero2");
		assertFalse(GloftMultiple.isInList(GloftMultiple.HtcG1PhoneList));
		assertFalse(GloftMultiple.isInList(new String[0]));
	}

	@Test
	public void stringsAreReadThroughR() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("IGP_VERSION", app.getResources().getResourceEntryName(R.string.IGP_VERSION));
		assertEquals("2.2", app.getString(R.string.IGP_VERSION));
		assertEquals("Theme_NoBackground", app.getResources().getResourceEntryName(R.style.Theme_NoBackground));
	}
}
