package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 4: the settings and the progress are saved in record store "CasinoDQ" when the options menu
 * is left, and read back by the loading of the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

	@Test
	public void settingsAndProgressSurviveARestart() {
		Game400 game = new Game400().start().toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4, 3000));
		game.host.run(300);
		game.tapButton(20);
		assertTrue(game.runUntil(() -> !GameRunner.soundEnabled, 3000));
		game.host.run(300);
		game.tapButton(23);
		assertTrue(game.runUntil(() -> GameRunner.lockedA, 3000));
		game.host.run(300);
		game.tapButton(404);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 44, 3000));
		game.host.run(300);
		game.tapButton(407);
		assertTrue(game.runUntil(() -> GameRunner.languageIndex == 2, 3000));
		game.host.run(300);
		game.tapButton(65541);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4, 3000));
		game.host.run(300);
		// progress: the second level reached with two stars, as the end of a level leaves it
		GameRunner.cellStates[1] = 1;
		GameRunner.levelStarState[1] = 2;
		// back from the options saves
		game.tapButton(65541);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 2, 3000));

		// a new process: the activity ends, start() puts back the settings a new process has, and
		// the next start's loading must read the saved ones back
		game.host.controller.pause().stop().destroy();
		Game400 again = new Game400().start();
		assertFalse(GameRunner.soundEnabled);
		assertTrue(GameRunner.lockedA);
		assertTrue(GameRunner.forceSound);
		assertEquals(2, GameRunner.languageIndex);
		assertTrue(GfxUtil.getString(58).startsWith("DE "));
		assertEquals(1, GameRunner.cellStates[1]);
		assertEquals(2, GameRunner.levelStarState[1]);
	}
}
