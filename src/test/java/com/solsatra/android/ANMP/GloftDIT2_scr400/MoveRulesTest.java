package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Rules of the moves on the board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveRulesTest {

	/** A finger's tap (pressed, held a tenth of a second, lifted) on the centre of a board cell. */
	static void tapCell(Game400 game, int cell) {
		int x = GameRunner.boardOriginX + cell % 8 * 30 + 15, y = GameRunner.boardOriginY + cell / 8 * 30 + 15;
		game.host.tap(x + Game400.OFFSET_X, y + Game400.OFFSET_Y);
	}

	/**
	 * With the move mode at "Drag or tap" (the default), a tap selects a gem and the selection
	 * outlasts the finger's lift; a tap on a neighbour then swaps the two, as a drag does (a tap's
	 * lift counts as a touch of the board only in the frame of its press, not in a later one).
	 */
	@Test
	public void aTapOnTheSelectedGemsNeighbourSwapsThem() {
		Game400 game = PlayTest.toBoard();
		game.host.run(500);
		int[] swap = PlayTest.findSwap();
		int a = PlayTest.type(swap[0]), b = PlayTest.type(swap[1]);
		tapCell(game, swap[0]);
		game.host.run(300);
		assertEquals("the tapped gem stays selected", 1, GameRunner.gameState2);
		tapCell(game, swap[1]);
		assertTrue("the move is played", game.runUntil(() -> GameRunner.gameState2 != 0 && GameRunner.gameState2 != 1, 1000));
		assertTrue("the board settles", game.runUntil(() -> GameRunner.gameState2 == 0, 4000));
		assertNotEquals("the swapped pair did not stay", a + "," + b, PlayTest.type(swap[0]) + "," + PlayTest.type(swap[1]));
	}

	/** A swap that lines up nothing: the two gems go over and back, and the board takes moves again. */
	@Test
	public void aSwapThatLinesUpNothingGoesBackAndPlayGoesOn() {
		Game400 game = PlayTest.toBoard();
		int[] t = new int[64];
		for (int i = 0; i < 64; i++) {
			t[i] = PlayTest.type(i);
		}
		int from = -1;
		for (int cell = 0; cell < 63 && from < 0; cell++) {
			int[] s = t.clone();
			s[cell] = t[cell + 1];
			s[cell + 1] = t[cell];
			from = cell % 8 < 7 && t[cell] < 6 && t[cell + 1] < 6 && t[cell] != t[cell + 1] && !PlayTest.inLine(s, cell) && !PlayTest.inLine(s, cell + 1) ? cell : -1;
		}
		int[] board = GameRunner.cellTypes.clone();
		PlayTest.drag(game, from, from + 1);
		assertTrue("the swap is played back", game.runUntil(() -> GameRunner.gameState2 == 10, 1000));
		assertTrue("play goes on", game.runUntil(() -> GameRunner.gameState2 == 0, 2000));
		assertArrayEquals("the same board", board, GameRunner.cellTypes);
	}

	/** Taps right of the board (in the window's margin) and above it select no gem. */
	@Test
	public void tapsBesideTheBoardSelectNothing() {
		Game400 game = PlayTest.toBoard();
		game.host.run(500);
		int x = GameRunner.boardOriginX + Game400.OFFSET_X, y = GameRunner.boardOriginY + Game400.OFFSET_Y;
		game.host.tap(x + 8 * 30 + 10, y + 3 * 30 + 15);
		game.host.run(300);
		assertEquals("right of the board", 0, GameRunner.gameState2);
		game.host.tap(x + 3 * 30 + 15, y - 5);
		game.host.run(300);
		assertEquals("above the board", 0, GameRunner.gameState2);
	}
}
