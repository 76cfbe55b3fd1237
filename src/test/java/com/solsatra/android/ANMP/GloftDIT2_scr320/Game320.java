package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.solsatra.android.ANMP.GloftDIT2.GloftMultiple;
import com.solsatra.android.ANMP.host.FreshStatics;
import com.solsatra.android.ANMP.host.Host;

import java.util.function.BooleanSupplier;

/**
 * The 320 build started the way a user starts it (Host at 320x480: launcher, intent, activity
 * lifecycle, main looper), with taps given in the game's 240x320 design coordinates (the view
 * centres the design area: 40, 80 pixels of letterbox). The game's statics outlive a test in one
 * JVM, so start() first puts back what a fresh process has before the engine exists.
 */
final class Game320 {

	static final int OFFSET_X = 40;
	static final int OFFSET_Y = 80;

	final Host host = new Host(320, 480);

	/** What a new process has before the engine exists (the game keeps its engine in statics). */
	static void reset() {
		// the launcher starts one build per process
		try {
			java.lang.reflect.Field started = GloftMultiple.class.getDeclaredField("started");
			started.setAccessible(true);
			started.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// the game's statics as its static block leaves them
		FreshStatics.reset(GameLogic.class);
		GameActivity.engine = null;
		GameActivity.instance = null;
		Debug.quitCode = -1;
		Debug.paused = false;
		Debug.elapsedTimeSum = 0;
		ViewManager.currentView = null;
		ViewManager.pendingTask = null;
		// the settings a start without a saved record keeps (GameLogic's static block)
		GameLogic.soundOn2 = false;
		GameLogic.hintsOn = false;
		GameLogic.isReversed = false;
		GameLogic.languageId = -1;
		GameLogic.languageDetected = false;
		// the promotion screen keeps the activity it was first given and its reader's position
		FreshStatics.reset(Dialog.class);
	}

	/** Launches the launcher, follows its intent to the 320 build and runs until the title screen. */
	Game320 start() {
		reset();
		host.launch();
		assertTrue("the 320 build is in the build", host.follow());
		assertTrue("title screen", runUntil(() -> GameLogic.currentState == 23, 15000));
		return this;
	}

	/** From the title screen to the main menu. */
	Game320 toMainMenu() {
		tap(120, 300);
		assertTrue("main menu", runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 2
				&& GameLogic.touchButtonCount > 0, 5000));
		host.run(500);
		return this;
	}

	/** Taps the touch button with this id where the game placed it. */
	void tapButton(int id) {
		int[] b = button(id);
		tap(b[1], b[2]);
	}

	int[] button(int id) {
		for (int i = 0; i < GameLogic.touchButtonCount; i++) {
			if (GameLogic.touchButtons[i][0] == id) {
				return GameLogic.touchButtons[i];
			}
		}
		throw new AssertionError("no touch button " + id + " on menu " + GameLogic.menuId);
	}

	boolean hasButton(int id) {
		for (int i = 0; i < GameLogic.touchButtonCount; i++) {
			if (GameLogic.touchButtons[i][0] == id) {
				return true;
			}
		}
		return false;
	}

	/** A finger held down for a few frames, then lifted, at a point of the design area. */
	void press(int x, int y) {
		host.touch(android.view.MotionEvent.ACTION_DOWN, x + OFFSET_X, y + OFFSET_Y);
		host.run(200);
		host.touch(android.view.MotionEvent.ACTION_UP, x + OFFSET_X, y + OFFSET_Y);
	}

	/** A tap at a point of the 240x320 design area (down and up at once). */
	void tap(int x, int y) {
		host.tap(x + OFFSET_X, y + OFFSET_Y);
	}

	/** Runs the app until the condition holds (checked every step) or ms have passed. */
	boolean runUntil(BooleanSupplier condition, long ms) {
		return host.runUntil(condition, ms);
	}

	/** Number of distinct colours in the design area of the last frame drawn. */
	int coloursShown() {
		host.draw(true);
		java.util.HashSet<Integer> colours = new java.util.HashSet<>();
		for (int y = OFFSET_Y; y < OFFSET_Y + 320; y += 4) {
			for (int x = OFFSET_X; x < OFFSET_X + 240; x += 4) {
				colours.add(host.frame.getPixel(x, y));
			}
		}
		return colours.size();
	}

	int pixel(int x, int y) {
		host.draw(true);
		return host.frame.getPixel(x + OFFSET_X, y + OFFSET_Y);
	}

	static void assertBlack(int colour) {
		assertEquals(Color.BLACK, colour);
	}
}
