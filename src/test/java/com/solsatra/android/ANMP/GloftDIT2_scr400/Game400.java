package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertTrue;

import com.solsatra.android.ANMP.host.FreshStatics;
import com.solsatra.android.ANMP.host.Host;

import java.util.function.BooleanSupplier;

/**
 * The 400 build started the way a user starts it (Host at 400x640: launcher, intent, activity
 * lifecycle, main looper), with taps given in the game's 240x400 design coordinates (the view
 * centres the design area: 80, 120 pixels of letterbox). The game's statics outlive a test in one
 * JVM, so start() first puts back what a fresh process has before the engine exists.
 */
final class Game400 {

	static final int OFFSET_X = 80;
	static final int OFFSET_Y = 120;

	final Host host = new Host(400, 640, OFFSET_X, OFFSET_Y);

	/** What a new process has before the engine exists (the game keeps its engine in statics). */
	static void reset() {
		// the game's statics as its static block leaves them
		FreshStatics.reset(GameRunner.class);
		GameActivity.runner = null;
		GameActivity.instance = null;
		GfxUtil.initState = -1;
		GfxUtil.paused = false;
		GfxUtil.elapsedTotal = 0;
		GameState.finished = false;
		GameState.wasInterrupted = false;
		Platform.pendingView = null;
		Platform.drawCallback = null;
		Platform.callbackDisabled = false;
		// the vibrator service of the last test's application
		FreshStatics.set(Platform.class, "vibrator", null);
		FreshStatics.set(ScalableView.class, "focusState", -1);
		// the settings and progress as the game's static block leaves them (no record read yet)
		GameRunner.languageIndex = -1;
		GameRunner.languageFound = false;
		GameRunner.pendingClick = false;
		GameRunner.introShown = false;
		java.util.Arrays.fill(GameRunner.cellStates, (byte) 0);
		java.util.Arrays.fill(GameRunner.levelStarState, (byte) 0);
		GameRunner.fadeTicks = 0;
		// no board yet: a resume on the board (gameState 4) opens the pause menu
		GameRunner.gameState = 0;
		GameRunner.canDrag = true;
		GameRunner.canInput = true;
		GameRunner.musicOn = true;
		GameRunner.overlayMode = 1;
		GameRunner.lockedA = false;
		GameRunner.forceSound = false;
		GameRunner.sfxEnabled = false;
		GameRunner.soundEnabled = false;
		GameRunner.musicOn2 = false;
		// the promotion screen keeps the activity it was first given and its reader's position
		FreshStatics.reset(MessageBox.class);
	}

	/** Launches the launcher, follows its intent to the 400 build and runs until the title screen. */
	Game400 start() {
		reset();
		host.launch();
		assertTrue("the 400 build is in the build", host.follow());
		// the window's first draw (the view asks for the next ones itself)
		host.draw(true);
		assertTrue("title screen", runUntil(() -> GameRunner.screenId == 23, 15000));
		return this;
	}

	/** From the title screen to the main menu (screenId is the game state, currentState the open menu). */
	Game400 toMainMenu() {
		tap(120, 380);
		assertTrue("main menu", runUntil(() -> GameRunner.screenId == 4 && GameRunner.currentState == 2
				&& GameRunner.buttonCount2 > 0, 5000));
		host.run(500);
		return this;
	}

	/** Taps the touch button with this id where the game placed it. */
	void tapButton(int id) {
		int[] b = button(id);
		tap(b[1], b[2]);
	}

	int[] button(int id) {
		int[] b = Host.button(GameRunner.touchButtons, GameRunner.buttonCount2, id);
		if (b == null) {
			throw new AssertionError("no touch button " + id + " in state " + GameRunner.screenId + " menu " + GameRunner.currentState);
		}
		return b;
	}

	boolean hasButton(int id) {
		return Host.button(GameRunner.touchButtons, GameRunner.buttonCount2, id) != null;
	}

	void press(int x, int y) {
		host.press(x, y);
	}

	/** A tap at a point of the 240x400 design area (down and up at once). */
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
