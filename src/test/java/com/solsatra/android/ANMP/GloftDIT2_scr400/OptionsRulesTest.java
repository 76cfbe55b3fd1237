package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The rules behind the options menu: each option button hands its place to the next state's
 * button and sets the flags the game reads (vibration off, strong, normal; effects; controls), and
 * the menu, built again, shows the buttons of the flags as they are; erasing the progress asks
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsRulesTest {

	static Game400 toOptions() {
		Game400 game = new Game400().start().toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4, 3000));
		game.host.run(300);
		return game;
	}

	static void tapAndWait(Game400 game, int id, int next) {
		game.tapButton(id);
		assertTrue("button " + id + " becomes " + next, game.runUntil(() -> game.hasButton(next) && !game.hasButton(id), 3000));
		game.host.run(300);
	}

	@Test
	public void optionButtonsCycleAndTakeEffect() {
		Game400 game = toOptions();
		ShadowVibrator vibrator = shadowOf((Vibrator) game.host.activity.getSystemService(Context.VIBRATOR_SERVICE));

		// vibration: off (23) -> strong (22) -> normal (24) -> off (23)
		tapAndWait(game, 23, 22);
		assertTrue(GameRunner.lockedA && GameRunner.forceSound);
		tapAndWait(game, 22, 24);
		assertTrue(GameRunner.lockedA);
		assertFalse(GameRunner.forceSound);
		tapAndWait(game, 24, 23);
		assertFalse(GameRunner.lockedA);
		// with vibration off the game's vibration requests do nothing
		game.host.run(500);
		vibrator.reset();
		GameRunner.vibrate(50);
		assertFalse(vibrator.isVibrating());

		// effects off (18 -> 19): a menu click is no longer played
		tapAndWait(game, 18, 19);
		assertFalse(GameRunner.sfxEnabled);
		GameRunner.soundIds[0] = -1;
		GameRunner.playSfx(20);
		assertEquals(-1, GameRunner.soundIds[0]);

		// controls: both (128) -> drag only (127) -> tap only (126)
		tapAndWait(game, 128, 127);
		assertTrue(GameRunner.canDrag);
		assertFalse(GameRunner.canInput);
		tapAndWait(game, 127, 126);
		assertFalse(GameRunner.canDrag);
		assertTrue(GameRunner.canInput);
	}

	@Test
	public void menuBuiltAgainShowsTheSettings() {
		Game400 game = toOptions();
		tapAndWait(game, 20, 21);
		tapAndWait(game, 23, 22);
		tapAndWait(game, 18, 19);
		tapAndWait(game, 29, 28);
		// back to the main menu and in again
		game.tapButton(65541);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 2, 3000));
		game.host.run(500);
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4, 3000));
		game.host.run(300);
		for (int shown : new int[] {21, 22, 19, 28}) {
			assertTrue("button " + shown, game.hasButton(shown));
		}
		for (int hidden : new int[] {20, 23, 24, 18, 29}) {
			assertFalse("button " + hidden, game.hasButton(hidden));
		}
	}

	@Test
	public void erasingTheProgressAsksFirst() {
		Game400 game = toOptions();
		GameRunner.cellStates[1] = 2;
		GameRunner.fadeTicks = 2;
		// entry 15 asks (menu 37); "no" (43) goes back and keeps the progress
		game.tapButton(15);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 37 && game.hasButton(43), 3000));
		game.host.run(500);
		game.tapButton(43);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4 && game.hasButton(15), 3000));
		game.host.run(500);
		assertEquals(2, GameRunner.cellStates[1]);
		// "yes" (42) erases it and shows its message (screen 22) until a tap
		game.tapButton(15);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 37 && game.hasButton(42), 3000));
		game.host.run(500);
		game.tapButton(42);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 22, 3000));
		assertEquals(0, GameRunner.cellStates[1]);
		assertEquals(0, GameRunner.fadeTicks);
		game.host.run(500);
		game.press(120, 200);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 4 && GameRunner.currentState == 4, 3000));
	}
}
