package com.solsatra.android.ANMP.GloftDIT2_scr480;

import static org.junit.Assert.assertTrue;

import com.solsatra.android.ANMP.host.FreshStatics;
import com.solsatra.android.ANMP.host.Host;

import java.util.function.BooleanSupplier;

/**
 * The 480 build started the way a user starts it (Host at 480x800: launcher, intent, activity
 * lifecycle, main looper), with taps given in the game's 320x480 design coordinates (the view
 * centres the design area: 80, 160 pixels of letterbox). The game's statics outlive a test in one
 * JVM, so start() first puts back what a fresh process has before the engine exists.
 */
final class Game480 {

	static final int OFFSET_X = 80;
	static final int OFFSET_Y = 160;

	final Host host = new Host(480, 800, OFFSET_X, OFFSET_Y);

	/** What a new process has before the engine exists (the game keeps its engine in statics). */
	static void reset() {
		// the game's statics as its static block leaves them
		FreshStatics.reset(GameController.class);
		GameActivity.engine = null;
		GameActivity.currentInstance = null;
		GameLoop.exitState = -1;
		GameLoop.paused = false;
		GameLoop.totalFrameTime = 0;
		GameDisplay.screen = null;
		GameDisplay.pendingTask = null;
		// the settings a start without a saved record keeps (GameController's static block)
		GameController.soundOn2 = false;
		GameController.hintsOn = false;
		GameController.isReversed = false;
		GameController.languageId = -1;
		GameController.languageDetected = false;
		// the promotion screen keeps the activity it was first given and its reader's position
		FreshStatics.reset(InGamePromo.class);
	}

	/** Launches the launcher, follows its intent to the 480 build and runs until the title screen. */
	Game480 start() {
		reset();
		host.launch();
		assertTrue("the 480 build is in the build", host.follow());
		assertTrue("title screen", runUntil(() -> GameController.currentState == 23, 15000));
		return this;
	}

	/** From the title screen to the main menu. */
	Game480 toMainMenu() {
		tap(160, 450);
		assertTrue("main menu", runUntil(() -> GameController.currentState == 4 && GameController.menuId == 2
				&& GameController.touchButtonCount > 0, 5000));
		host.run(500);
		return this;
	}

	/** Taps the touch button with this id where the game placed it. */
	void tapButton(int id) {
		int[] b = button(id);
		tap(b[1], b[2]);
	}

	int[] button(int id) {
		int[] b = Host.button(GameController.touchButtons, GameController.touchButtonCount, id);
		if (b == null) {
			throw new AssertionError("no touch button " + id + " on menu " + GameController.menuId);
		}
		return b;
	}

	boolean hasButton(int id) {
		return Host.button(GameController.touchButtons, GameController.touchButtonCount, id) != null;
	}

	void press(int x, int y) {
		host.press(x, y);
	}

	/** A tap at a point of the 320x480 design area (down and up at once). */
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
