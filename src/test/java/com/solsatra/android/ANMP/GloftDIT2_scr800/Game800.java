package com.solsatra.android.ANMP.GloftDIT2_scr800;

import static org.junit.Assert.assertTrue;

import com.solsatra.android.ANMP.host.FreshStatics;
import com.solsatra.android.ANMP.host.Host;

import java.util.function.BooleanSupplier;

/**
 * The 800 build started the way a user starts it (Host at 800x1000: launcher, intent, activity
 * lifecycle, main looper), with taps given in the game's 480x800 design coordinates (the view
 * centres the design area: 160, 100 pixels of letterbox). The game's statics outlive a test in one
 * JVM, so start() first puts back what a fresh process has before the engine exists.
 */
final class Game800 {

	static final int OFFSET_X = 160;
	static final int OFFSET_Y = 100;

	final Host host = new Host(800, 1000, OFFSET_X, OFFSET_Y);

	/** What a new process has before the engine exists (the game keeps its engine in statics). */
	static void reset() {
		// the game's statics as its static block leaves them
		FreshStatics.reset(GameController.class);
		GameMain.gameController = null;
		GameMain.instance = null;
		Debug.exitCode = -1;
		Debug.paused = false;
		Debug.totalElapsed = 0;
		GameActivityBase.finished = false;
		GameActivityBase.wasInterrupted = false;
		GameActivity.gameView = null;
		GameActivity.drawCallback = null;
		// the vibrator service of the last test's application
		FreshStatics.set(GameActivity.class, "vibrator", null);
		// the settings a start without a saved record keeps (GameController's static block)
		GameController.soundOn2 = false;
		GameController.hintsOn = false;
		GameController.isReversed = false;
		GameController.languageId = -1;
		GameController.languageDetected = false;
		// the promotion screen keeps the activity it was first given and its reader's position
		FreshStatics.reset(InGamePromo.class);
	}

	/** Launches the launcher, follows its intent to the 800 build and runs until the title screen. */
	Game800 start() {
		reset();
		host.launch();
		assertTrue("the 800 build is in the build", host.follow());
		assertTrue("title screen", runUntil(() -> GameController.currentState == 23, 15000));
		return this;
	}

	/** From the title screen to the main menu. */
	Game800 toMainMenu() {
		tap(240, 780);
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

	/** A tap at a point of the 480x800 design area (down and up at once). */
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
