package com.solsatra.android.ANMP.GloftDIT2_scr800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Rules of the moves on a board that does not fill the design area's width (the 320 build's game
 * under this build's names; the 480 and 854 builds' boards stand the same way).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveRulesTest {

	/**
	 * A tap beside the board, half a cell right or left of it, at the height of a row, selects no
	 * gem: the board waits as before, its cursor where it was.
	 */
	@Test
	public void aTapBesideTheBoardSelectsNoGem() {
		Game800 game = new Game800();
		// sounds last long enough that the looping music does not flood the main looper
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game.start().toMainMenu();
		game.tapButton(131);
		assertTrue("board waits for a tap", game.runUntil(() -> GameController.currentState == 2 && GameController.phase == 20, 15000));
		game.tap(240, 400);
		assertTrue(game.runUntil(() -> GameController.phase == 0, 2000));
		game.host.run(500);
		int col = GameController.cursorCol, row = GameController.cursorRow;
		int y = GameController.boardY + 2 * 30 + 15;
		for (int x : new int[] {GameController.boardX + 240 + 15, GameController.boardX - 15}) {
			game.host.tap(x + Game800.OFFSET_X, y + Game800.OFFSET_Y);
			game.host.run(300);
			assertEquals("no gem selected (a tap at x " + x + ")", 0, GameController.phase);
			assertEquals("the cursor stays", col + "," + row, GameController.cursorCol + "," + GameController.cursorRow);
		}
	}
}
