package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Rules of the board that the play job rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRulesTest {

	/** The board's pause button opens the pause menu; its first entry goes back to the same board. */
	@Test
	public void pauseButtonOpensThePauseMenuAndResumesTheLevel() {
		Game400 game = PlayTest.toBoard();
		int[] board = GameRunner.cellTypes.clone();
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameRunner.screenId == 6 && GameRunner.currentState == 11, 2000));
		assertEquals("the level goes on behind the menu", 0, GameRunner.gameState2);
		game.host.run(500);
		game.tapButton(35);
		assertTrue("back on the board", game.runUntil(() -> GameRunner.screenId == 2, 2000));
		game.host.run(1000);
		assertEquals("play goes on", 0, GameRunner.gameState2);
		assertArrayEquals("the same board", board, GameRunner.cellTypes);
	}

	/**
	 * Restart from the pause menu (menu 36's yes, 53) loads the same level again through the loader:
	 * its intro (phase 20), then play after a tap, the score back at 0; the saved story level stays.
	 */
	@Test
	public void pauseMenuRestartLoadsTheLevelAgainAndKeepsTheStoryLevel() {
		Game400 game = PlayTest.toBoard();
		int level = GameRunner.currentLevel;
		// a player whose saved story stands further on replays this level
		GameRunner.fadeTicks = 5;
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameRunner.screenId == 6 && GameRunner.currentState == 11, 2000));
		game.host.run(500);
		game.tapButton(36);
		assertTrue("restart menu", game.runUntil(() -> GameRunner.currentState == 36 && game.hasButton(53), 2000));
		game.host.run(500);
		game.tapButton(53);
		assertTrue("the level intro again", game.runUntil(() -> GameRunner.screenId == 2 && GameRunner.gameState2 == 20, 8000));
		game.host.run(500);
		game.tap(120, 200);
		assertTrue("play", game.runUntil(() -> GameRunner.gameState2 == 0, 2000));
		assertEquals("the same level", level, GameRunner.currentLevel);
		assertEquals("the score starts again", 0, GameRunner.awardAmount);
		assertEquals("the saved story level", 5, GameRunner.fadeTicks);
	}

	/**
	 * A story level with no move left and no gem the reshuffle (17) may replace is lost, with its
	 * reason (1, "No moves left"), on the level lost menu (29), as a level whose time runs out; a
	 * level played after its main menu (57) is lost the same way (a gem was picked on the first board).
	 */
	@Test
	public void noMoveLeftEndsOnTheLevelLostMenu() {
		Game400 game = PlayTest.toBoard();
		game.tap(GameRunner.boardOriginX + 15, GameRunner.boardOriginY + 15);
		game.host.run(300);
		for (int round = 0; ; round++) {
			// every gem held in its cell, and the board's moves counted again
			Arrays.fill(GameRunner.cellLocked, (byte) 1);
			GameRunner.levelStarted = false;
			assertTrue("level lost menu", game.runUntil(() -> GameRunner.screenId == 6 && GameRunner.currentState == 29
					&& game.hasButton(56) && game.hasButton(57), 15000));
			assertEquals("no moves left", 1, GameRunner.endReason);
			if (round == 1) {
				break;
			}
			game.host.run(500);
			game.tapButton(57);
			assertTrue("main menu", game.runUntil(() -> GameRunner.screenId == 4, 3000));
			game.host.run(500);
			PlayTest.playStory(game);
		}
	}

	/** A board with no move is reshuffled once, its replaced gems shown in their time, and play goes on. */
	@Test
	public void aBoardWithNoMoveIsReshuffledOnceAndPlayGoesOn() {
		Game400 game = PlayTest.toBoard();
		// diagonal stripes of the six colours: no swap lines up three
		for (int cell = 0; cell < 64; cell++) {
			GameRunner.cellTypes[cell] = (cell / 8 + cell % 8) % 6;
		}
		assertEquals(null, PlayTest.findSwap());
		GameRunner.levelStarted = false;
		int[] reshuffles = {0, 0};
		// the reshuffle runs its time while its gems are replaced, then play goes on
		game.runUntil(() -> {
			reshuffles[0] += GameRunner.gameState2 == 17 && reshuffles[1] != 17 ? 1 : 0;
			reshuffles[1] = GameRunner.gameState2;
			return false;
		}, 5000);
		assertEquals("one reshuffle", 1, reshuffles[0]);
		assertEquals("play", 0, GameRunner.gameState2);
	}
}
