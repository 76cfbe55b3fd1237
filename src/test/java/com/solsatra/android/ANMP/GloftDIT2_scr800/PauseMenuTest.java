package com.solsatra.android.ANMP.GloftDIT2_scr800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The pause menu's entries that ask before they act (the 320 game's, ported): their question takes
 * the pause menu's place (no is back on the pause menu, yes restarts the level), and leaving the
 * level for the main menu leaves nothing of the board behind, from where the story's entry starts a
 * level again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseMenuTest {

	/** The first level in play, its pause menu opened by the board's pause button. */
	static Game800 toPauseMenu() {
		Game800 game = new Game800();
		// sounds last long enough that the looping music does not flood the main looper
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game.start().toMainMenu();
		game.tapButton(131);
		assertTrue("level intro", game.runUntil(() -> GameController.currentState == 2 && GameController.phase == 20, 15000));
		game.host.run(500);
		game.tap(240, 400);
		assertTrue("play", game.runUntil(() -> GameController.phase == 0, 2000));
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameController.menuId == 11 && game.hasButton(36), 2000));
		game.host.run(500);
		return game;
	}

	static int cellPixel(Game800 game, int cell) {
		return game.pixel(GameController.boardX + cell % 8 * 30 + 15, GameController.boardY + cell / 8 * 30 + 15);
	}

	@Test
	public void restartAsksInThePauseMenusPlaceAndNoGoesBack() {
		Game800 game = toPauseMenu();
		game.tapButton(36);
		assertTrue("the restart question", game.runUntil(() -> GameController.menuId == 36 && game.hasButton(53), 2000));
		assertFalse("the pause menu's entries are gone", game.hasButton(35) || game.hasButton(36) || game.hasButton(48));
		game.host.run(500);
		game.tapButton(54);
		assertTrue("no: the pause menu again", game.runUntil(() -> GameController.menuId == 11 && game.hasButton(35), 2000));
		assertFalse("the question's answers are gone", game.hasButton(53) || game.hasButton(54));
		game.host.run(500);
		game.tapButton(36);
		assertTrue(game.runUntil(() -> GameController.menuId == 36 && game.hasButton(53), 2000));
		game.host.run(500);
		game.tapButton(53);
		assertTrue("yes: the level's intro again", game.runUntil(() -> GameController.currentState == 2 && GameController.phase == 20, 8000));
	}

	@Test
	public void mainMenuLeavesNothingOfTheBoardAndPlayLoadsALevel() {
		Game800 game = toPauseMenu();
		game.tapButton(48);
		assertTrue("the leave question", game.runUntil(() -> GameController.menuId == 23 && game.hasButton(39), 2000));
		game.host.run(500);
		game.tapButton(39);
		assertTrue("main menu", game.runUntil(() -> GameController.currentState == 4 && GameController.menuId == 2
				&& game.hasButton(131), 3000));
		game.host.run(500);
		// the menus' background where the board's first four rows stood (the entries stand below)
		int background = game.pixel(2, 2);
		for (int cell = 0; cell < 32; cell++) {
			assertEquals("no gem left in cell " + cell, background, cellPixel(game, cell));
		}
		game.tapButton(131);
		assertTrue("level intro", game.runUntil(() -> GameController.currentState == 2 && GameController.phase == 20, 15000));
		game.host.run(500);
		HashSet<Integer> colours = new HashSet<>();
		for (int cell = 0; cell < 64; cell++) {
			colours.add(cellPixel(game, cell));
		}
		assertTrue("the board holds gems", colours.size() >= 4);
		game.tap(240, 400);
		assertTrue("play", game.runUntil(() -> GameController.phase == 0, 2000));
	}
}
