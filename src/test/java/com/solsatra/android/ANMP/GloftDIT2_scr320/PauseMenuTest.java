package com.solsatra.android.ANMP.GloftDIT2_scr320;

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
 * The pause menu's entries that ask before they act: their question takes the pause menu's place
 * and its no is back on the pause menu (its yes restarts the level: BoardRulesTest), and leaving the
 * level for the main menu leaves nothing of the board behind, from where the story's entry starts a
 * level again. Quick play's pause menu takes taps as a level's does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseMenuTest {

	/** The first level in play, its pause menu opened by the board's pause button. */
	static Game320 toPauseMenu() {
		Game320 game = BoardRulesTest.toIntro();
		game.tap(120, 160);
		assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameLogic.menuId == 11 && game.hasButton(36), 2000));
		game.host.run(500);
		return game;
	}

	/** Quick play's level in play (main menu 10, its play button 65542, the intro tapped away). */
	static Game320 toQuickPlay() {
		Game320 game = new Game320();
		// sounds last long enough that the looping music does not flood the main looper
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game.start().toMainMenu();
		game.tapButton(10);
		assertTrue("quick play's screen", game.runUntil(() -> GameLogic.currentState == 13, 3000));
		game.host.run(1000);
		game.tapButton(65542);
		assertTrue("its intro", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 15000));
		game.host.run(500);
		game.tap(120, 160);
		assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
		return game;
	}

	/** Distinct colours drawn at the centres of the board's 64 cells. */
	static int cellColours(Game320 game) {
		HashSet<Integer> colours = new HashSet<>();
		for (int cell = 0; cell < 64; cell++) {
			colours.add(game.pixel(GameLogic.boardX + cell % 8 * 30 + 15, GameLogic.boardY + cell / 8 * 30 + 15));
		}
		return colours.size();
	}

	@Test
	public void restartAsksInThePauseMenusPlaceAndNoGoesBack() {
		Game320 game = toPauseMenu();
		game.tapButton(36);
		assertTrue("the restart question", game.runUntil(() -> GameLogic.menuId == 36 && game.hasButton(53), 2000));
		assertTrue(game.hasButton(54));
		assertFalse("the pause menu's entries are gone", game.hasButton(35) || game.hasButton(36) || game.hasButton(48));
		game.host.run(500);
		game.tapButton(54);
		assertTrue("no: the pause menu again", game.runUntil(() -> GameLogic.menuId == 11 && game.hasButton(35), 2000));
		assertFalse("the question's answers are gone", game.hasButton(53) || game.hasButton(54));
	}

	@Test
	public void quickPlaysPauseMenuTakesTapsAsALevelsDoes() {
		// the main menu's two-pass quick play entry leaves no confirm set that keeps the menus from
		// reading taps
		Game320 game = toQuickPlay();
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameLogic.menuId == 11 && game.hasButton(35), 2000));
		game.host.run(500);
		game.tapButton(35);
		assertTrue("resume: quick play again", game.runUntil(() -> GameLogic.currentState == 2 && !game.hasButton(35), 2000));
	}

	@Test
	public void mainMenuLeavesNothingOfTheBoardAndPlayLoadsALevel() {
		Game320 game = toPauseMenu();
		game.tapButton(48);
		assertTrue("the leave question", game.runUntil(() -> GameLogic.menuId == 23 && game.hasButton(39), 2000));
		assertFalse("the pause menu's entries are gone", game.hasButton(35) || game.hasButton(48));
		game.host.run(500);
		game.tapButton(39);
		assertTrue("main menu", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 2
				&& game.hasButton(131), 3000));
		game.host.run(500);
		// the menus' background where the board's first and last columns stood (the entries stand
		// between them)
		int background = game.pixel(2, 2);
		for (int row = 0; row < 8; row++) {
			for (int col : new int[] {0, 7}) {
				assertEquals("no gem left at row " + row + " column " + col, background,
						game.pixel(GameLogic.boardX + col * 30 + 15, GameLogic.boardY + row * 30 + 15));
			}
		}
		game.tapButton(131);
		assertTrue("level intro", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 15000));
		game.host.run(500);
		assertTrue("the board holds gems", cellColours(game) >= 4);
		game.tap(120, 160);
		assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
	}
}
