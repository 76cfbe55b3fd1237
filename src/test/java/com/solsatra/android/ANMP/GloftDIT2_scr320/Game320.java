package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertTrue;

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

	final Host host = new Host(320, 480, OFFSET_X, OFFSET_Y);

	/** What a new process has before the engine exists (the game keeps its engine in statics). */
	static void reset() {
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
		int[] b = Host.button(GameLogic.touchButtons, GameLogic.touchButtonCount, id);
		if (b == null) {
			throw new AssertionError("no touch button " + id + " on menu " + GameLogic.menuId);
		}
		return b;
	}

	boolean hasButton(int id) {
		return Host.button(GameLogic.touchButtons, GameLogic.touchButtonCount, id) != null;
	}

	void press(int x, int y) {
		host.press(x, y);
	}

	/** A tap at a point of the 240x320 design area (down and up at once). */
	void tap(int x, int y) {
		host.tapAt(x, y);
	}

	boolean runUntil(BooleanSupplier condition, long ms) {
		return host.runUntil(condition, ms);
	}

	int coloursShown() {
		return host.coloursShown();
	}

	int pixel(int x, int y) {
		return host.pixel(x, y);
	}

	static void assertBlack(int colour) {
		Host.assertBlack(colour);
	}
}
