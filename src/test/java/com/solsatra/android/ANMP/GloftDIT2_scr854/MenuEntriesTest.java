package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Menu entries that open a screen of their own (the 320 game's, as the 320 MenuEntriesTest
 * checks them): the help pages (state 17) of the main menu's top button (65539) and quick play's
 * scores (main menu 10, state 13), each built with its buttons and left by its back button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuEntriesTest {

	/** White pixels (font 0's text) in rows y to y + h of the design area, the window drawn anew. */
	static int textRows(Game854 game, int y, int h) {
		return game.host.shownIn(0xFFFFFF, 0, y, game.host.width - 2 * Game854.OFFSET_X, h);
	}

	@Test
	public void topPlayButtonOpensTheHelpPages() {
		Game854 game = new Game854().start().toMainMenu();
		game.tapButton(65539);
		assertTrue("help pages", game.runUntil(() -> GameThread.currentState == 17, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", game.hasButton(65541) && game.hasButton(65537) && game.hasButton(65538));
		assertEquals(0, GameThread.dialogIndex);
		// the page's text, in its box (layer 6 row 4)
		assertTrue("the page is drawn", textRows(game, GameThread.cursorX, GameThread.cursorWidth) > 0);
		game.tapButton(65538);
		assertTrue("the next page", game.runUntil(() -> GameThread.dialogIndex == 1, 3000));
		game.host.run(1000);
		game.tapButton(65541);
		assertTrue("left", game.runUntil(() -> GameThread.currentState == 4, 3000));
	}

	@Test
	public void quickPlayShowsTheScoresAndGoesBack() {
		Game854 game = new Game854().start().toMainMenu();
		game.tapButton(10);
		assertTrue("quick play's screen", game.runUntil(() -> GameThread.currentState == 13, 3000));
		game.host.run(1000);
		assertTrue(game.hasButton(65542));
		assertEquals(5, GameThread.packetSize);
		assertEquals("it waits", 13, GameThread.currentState);
		game.tapButton(65541);
		assertTrue("main menu", game.runUntil(() -> GameThread.currentState == 4, 3000));
	}
}
