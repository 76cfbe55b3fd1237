package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of the moves on the board and of the level intro that follows a won level (the 480, 800
 * and 854 builds' game is this one under other names).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveRulesTest {

	/** A finger's tap (pressed, held a tenth of a second, lifted) on the centre of a board cell. */
	static void tapCell(Game320 game, int cell) {
		int x = GameLogic.boardX + cell % 8 * 30 + 15, y = GameLogic.boardY + cell / 8 * 30 + 15;
		game.host.tap(x + Game320.OFFSET_X, y + Game320.OFFSET_Y);
	}

	/**
	 * Where the white font writes a text line of the level intro's panel (which lets the board
	 * show through): 0 the title (the world's name, drawn up to titleY), 1 the level line ("Level
	 * N", centred 13 below it).
	 */
	static boolean[] introLine(Game320 game, int line) {
		int titleY = (ScreenSize.designHeight - 62 >> 1) + 5 + 13;
		int[] pixels = BoardRulesTest.box(game, 0, line == 0 ? titleY - 13 : titleY + 13 - 7, ScreenSize.designWidth, 14);
		boolean[] ink = new boolean[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			ink[i] = pixels[i] == 0xFFFFFFFF;
		}
		return ink;
	}

	/**
	 * With the move mode at "Drag or tap" (the default), a tap beside the board selects nothing, a
	 * tap on it selects a gem and the selection outlasts the finger's lift; a tap on a neighbour then
	 * swaps the two, as a drag does (a tap's lift counts as a touch of the board only in the frame
	 * of its press, not in a later one).
	 */
	@Test
	public void aTapOnTheSelectedGemsNeighbourSwapsThem() {
		Game320 game = BoardRulesTest.toIntro();
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		game.host.run(500);
		int[] swap = PlayTest.findSwap();
		int a = PlayTest.type(swap[0]), b = PlayTest.type(swap[1]);
		// a tap half a cell right or left of the board, at the height of a row, selects no gem
		for (int x : new int[] {GameLogic.boardX + 8 * 30 + 15, GameLogic.boardX - 15}) {
			game.host.tap(x + Game320.OFFSET_X, GameLogic.boardY + 2 * 30 + 15 + Game320.OFFSET_Y);
			game.host.run(300);
			assertEquals("no gem selected (a tap at x " + x + ")", 0, GameLogic.phase);
		}
		tapCell(game, swap[0]);
		game.host.run(300);
		assertEquals("the tapped gem stays selected", 1, GameLogic.phase);
		tapCell(game, swap[1]);
		assertTrue("the move is played", game.runUntil(() -> GameLogic.phase != 0 && GameLogic.phase != 1, 1000));
		assertTrue("the board settles", game.runUntil(() -> GameLogic.phase == 0, 4000));
		assertNotEquals("the swapped pair did not stay", a + "," + b, PlayTest.type(swap[0]) + "," + PlayTest.type(swap[1]));
	}

	/**
	 * The level intro names the level about to be played within its world ("Level 2" for the
	 * story's second level, reached by winning the first), not the first one again.
	 */
	@Test
	public void theIntroAfterAWonLevelNamesTheNextLevel() {
		Game320 game = BoardRulesTest.toIntro();
		boolean[] title = introLine(game, 0);
		boolean[] first = introLine(game, 1);
		BoardRulesTest.winLevel(game);
		game.host.run(300);
		game.tap(120, 200);
		assertTrue("the count is full", game.runUntil(() -> GameLogic.phase == 8 && GameLogic.isExpFull(), 6000));
		game.host.run(300);
		game.tap(120, 200);
		assertTrue("level 2's intro", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20
				&& GameLogic.levelIndex == 1, 10000));
		game.host.run(500);
		assertTrue("the same world's title", Arrays.equals(title, introLine(game, 0)));
		assertFalse("another level's number", Arrays.equals(first, introLine(game, 1)));
	}
}
