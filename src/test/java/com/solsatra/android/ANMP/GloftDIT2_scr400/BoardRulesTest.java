package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
