package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Rules of the moves on the board (the 480, 800 and 854 builds' game is this one under other names). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveRulesTest {

	/** A finger's tap (pressed, held a tenth of a second, lifted) on the centre of a board cell. */
	static void tapCell(Game320 game, int cell) {
		int x = GameLogic.boardX + cell % 8 * 30 + 15, y = GameLogic.boardY + cell / 8 * 30 + 15;
		game.host.tap(x + Game320.OFFSET_X, y + Game320.OFFSET_Y);
	}

	/**
	 * With the move mode at "Drag or tap" (the default), a tap selects a gem and the selection
	 * outlasts the finger's lift; a tap on a neighbour then swaps the two, as a drag does (a tap's
	 * lift counts as a touch of the board only in the frame of its press, not in a later one).
	 */
	@Test
	public void aTapOnTheSelectedGemsNeighbourSwapsThem() {
		Game320 game = BoardRulesTest.toIntro();
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		game.host.run(500);
		int[] swap = PlayTest.findSwap();
		int a = PlayTest.type(swap[0]), b = PlayTest.type(swap[1]);
		tapCell(game, swap[0]);
		game.host.run(300);
		assertEquals("the tapped gem stays selected", 1, GameLogic.phase);
		tapCell(game, swap[1]);
		assertTrue("the move is played", game.runUntil(() -> GameLogic.phase != 0 && GameLogic.phase != 1, 1000));
		assertTrue("the board settles", game.runUntil(() -> GameLogic.phase == 0, 4000));
		assertNotEquals("the swapped pair did not stay", a + "," + b, PlayTest.type(swap[0]) + "," + PlayTest.type(swap[1]));
	}
}
