package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.solsatra.android.ANMP.GloftDIT2.GloftMultiple;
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

	final Host host = new Host(400, 640);

	/** What a new process has before the engine exists (the game keeps its engine in statics). */
	static void reset() {
		// the launcher starts one build per process
		set(GloftMultiple.class, "started", false);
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
		set(Platform.class, "vibrator", null);
		set(ScalableView.class, "focusState", -1);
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
	}

	private static void set(Class<?> owner, String name, Object value) {
		try {
			java.lang.reflect.Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
		for (int i = 0; i < GameRunner.buttonCount2; i++) {
			if (GameRunner.touchButtons[i][0] == id) {
				return GameRunner.touchButtons[i];
			}
		}
		throw new AssertionError("no touch button " + id + " in state " + GameRunner.screenId + " menu " + GameRunner.currentState);
	}

	boolean hasButton(int id) {
		for (int i = 0; i < GameRunner.buttonCount2; i++) {
			if (GameRunner.touchButtons[i][0] == id) {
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

	/** A tap at a point of the 240x400 design area (down and up at once). */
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
		for (int y = OFFSET_Y; y < OFFSET_Y + 400; y += 4) {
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
