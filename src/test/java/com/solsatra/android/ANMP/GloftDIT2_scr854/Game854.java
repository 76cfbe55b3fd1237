package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertTrue;

import com.solsatra.android.ANMP.host.FreshStatics;
import com.solsatra.android.ANMP.host.Host;

import java.util.function.BooleanSupplier;

/**
 * The 854 build started the way a user starts it (Host at 854x1000: launcher, intent, activity
 * lifecycle, main looper), with taps given in the game's 480x854 design coordinates (the view
 * centres the design area: 187, 73 pixels of letterbox). The game's statics outlive a test in one
 * JVM, so start() first puts back what a fresh process has before the engine exists.
 */
final class Game854 {

	static final int OFFSET_X = 187;
	static final int OFFSET_Y = 73;

	final Host host = new Host(854, 1000, OFFSET_X, OFFSET_Y);

	/** What a new process has before the engine exists (the game keeps its engine in statics). */
	static void reset() {
		// the game's statics as its static block leaves them
		FreshStatics.reset(GameThread.class);
		GameActivity.gameThread = null;
		GameActivity.instance = null;
		PackLoader.exitCode = -1;
		PackLoader.suspended = false;
		PackLoader.totalFrameMs = 0;
		AppHost.finished = false;
		AppHost.wasInterrupted = false;
		Display2.currentScreen = null;
		Display2.frameCallback = null;
		// the vibrator service of the last test's application
		FreshStatics.set(Display2.class, "vibrator", null);
		// the settings a start without a saved record keeps (GameThread's static block)
		GameThread.soundOn2 = false;
		GameThread.hintsOn = false;
		GameThread.isReversed = false;
		GameThread.languageId = -1;
		GameThread.languageDetected = false;
		// the promotion screen keeps the activity it was first given and its reader's position
		FreshStatics.reset(InGamePromo.class);
	}

	/** Launches the launcher, follows its intent to the 854 build and runs until the title screen. */
	Game854 start() {
		reset();
		host.launch();
		assertTrue("the 854 build is in the build", host.follow());
		assertTrue("title screen", runUntil(() -> GameThread.currentState == 23, 15000));
		return this;
	}

	/** From the title screen to the main menu. */
	Game854 toMainMenu() {
		tap(240, 807);
		assertTrue("main menu", runUntil(() -> GameThread.currentState == 4 && GameThread.menuId == 2
				&& GameThread.touchButtonCount > 0, 5000));
		host.run(500);
		return this;
	}

	/** Taps the touch button with this id where the game placed it. */
	void tapButton(int id) {
		int[] b = button(id);
		tap(b[1], b[2]);
	}

	int[] button(int id) {
		int[] b = Host.button(GameThread.touchButtons, GameThread.touchButtonCount, id);
		if (b == null) {
			throw new AssertionError("no touch button " + id + " on menu " + GameThread.menuId);
		}
		return b;
	}

	boolean hasButton(int id) {
		return Host.button(GameThread.touchButtons, GameThread.touchButtonCount, id) != null;
	}

	void press(int x, int y) {
		host.press(x, y);
	}

	/** A tap at a point of the 480x854 design area (down and up at once). */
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
