package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Menu entries that open a screen of their own: each screen is built with its buttons (back, and
 * the page arrows where it has pages), shows its content, and is left by its back button or the
 * back key; the screens the 320 build lays on GUI sprite 0 stand on it here too. Quick play (main
 * menu 10, state 13: the scores, play and back), Help's "How to play" (123, state 14) and
 * "Awards" (13, state 16), and the help pages (state 17) that the main menu's top button (65539)
 * and the pause menu's entry 32 open (back on the pause menu over the board's screen, which the
 * level keeps after Resume). Free play (main menu 130, once a level is won: the world list, state
 * 9, and its level list, state 10).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuEntriesTest {

	static boolean hasPageButtons(Game400 game) {
		return game.hasButton(65541) && game.hasButton(65537) && game.hasButton(65538);
	}

	/** White pixels (font 0's text) in the box of a layer's text row, the window drawn anew. */
	static int textShown(Game400 game, int layer, int row) {
		return game.host.shownIn(0xFFFFFF, GameRunner.getTile(layer, row, 2), GameRunner.getTile(layer, row, 3),
				GameRunner.getTile(layer, row, 5), GameRunner.getTile(layer, row, 6));
	}

	/** From the main menu through the options (5) to the help menu (32). */
	static Game400 toHelpMenu() {
		Game400 game = new Game400().start().toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4, 3000));
		game.host.run(1000);
		game.tapButton(4);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 32 && game.hasButton(123), 3000));
		game.host.run(1000);
		return game;
	}

	@Test
	public void quickPlayShowsTheScoresAndPlaysOrGoesBack() {
		Game400 game = new Game400().start().toMainMenu();
		game.tapButton(10);
		assertTrue("quick play's screen", game.runUntil(() -> GameRunner.screenId == 13, 3000));
		game.host.run(1000);
		// its play and back buttons, and the score table drawn (five rows)
		assertTrue(game.hasButton(65542));
		assertTrue(game.hasButton(65541));
		assertEquals(5, GameRunner.rowCount2);
		assertTrue("the scores are drawn", game.coloursShown() > 3);
		assertNotEquals("on GUI sprite 0", 0xFF000000, game.host.backdrop());
		// back goes to the main menu
		game.tapButton(65541);
		assertTrue("main menu", game.runUntil(() -> GameRunner.screenId == 4, 3000));
		game.host.run(1000);
		// play starts quick play's level on the board
		game.tapButton(10);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 13, 3000));
		game.host.run(1000);
		// play and back on the first line, the scores' heading (at the top of their panel (34, 2)) under them
		assertTrue(GameRunner.animFrame - 12 >= GameRunner.getTile(34, 4, 3) + 10);
		game.tap(38, 38);
		assertTrue("the level's board", game.runUntil(() -> GameRunner.screenId == 2, 10000));
		assertEquals(75, GameRunner.currentLevel);
	}

	@Test
	public void howToPlayHasItsPagesAndBack() {
		Game400 game = toHelpMenu();
		game.tapButton(123);
		assertTrue("how to play", game.runUntil(() -> GameRunner.screenId == 14, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", hasPageButtons(game));
		// the next arrow turns the page
		int page = GameRunner.currentScreen;
		game.tapButton(65538);
		assertTrue("the next page", game.runUntil(() -> GameRunner.currentScreen != page, 3000));
		game.host.run(1000);
		// the back key leaves it for the menus
		game.host.key(4);
		assertTrue("left", game.runUntil(() -> GameRunner.screenId == 4, 3000));
	}

	@Test
	public void awardsHaveTheirPagesAndBack() {
		Game400 game = toHelpMenu();
		game.tapButton(13);
		assertTrue("awards", game.runUntil(() -> GameRunner.screenId == 16, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", hasPageButtons(game));
		assertNotEquals("on GUI sprite 0", 0xFF000000, game.host.backdrop());
		game.tapButton(65541);
		assertTrue("left", game.runUntil(() -> GameRunner.screenId == 4, 3000));
	}

	@Test
	public void topPlayButtonOpensTheHelpPages() {
		Game400 game = new Game400().start().toMainMenu();
		game.tapButton(65539);
		assertTrue("help pages", game.runUntil(() -> GameRunner.screenId == 17, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", hasPageButtons(game));
		assertEquals(0, GameRunner.menuIndex2);
		assertNotEquals("on GUI sprite 0", 0xFF000000, game.host.backdrop());
		game.tapButton(65538);
		assertTrue("the next page", game.runUntil(() -> GameRunner.menuIndex2 == 1, 3000));
		game.host.run(1000);
		game.tapButton(65541);
		assertTrue("left", game.runUntil(() -> GameRunner.screenId == 4, 3000));
	}

	/** The pixels of the design area down to the board's first row (the HUD and that row). */
	static int[] top(Game400 game) {
		int h = GameRunner.boardOriginY + 30;
		int[] pixels = new int[240 * h];
		game.host.draw(true);
		game.host.frame.getPixels(pixels, 0, 240, Game400.OFFSET_X, Game400.OFFSET_Y, 240, h);
		return pixels;
	}

	@Test
	public void pauseMenusHelpPagesGoBackToThePauseMenu() {
		Game400 game = PlayTest.toBoard();
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameRunner.screenId == 6 && GameRunner.currentState == 11 && game.hasButton(32), 3000));
		game.host.run(1000);
		int[] top = top(game);
		game.tapButton(32);
		assertTrue("help pages", game.runUntil(() -> GameRunner.screenId == 17, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", hasPageButtons(game));
		assertEquals("the level stays", 0, GameRunner.currentLevel);
		game.host.key(4);
		assertTrue("the pause menu again", game.runUntil(() -> GameRunner.screenId == 6 && GameRunner.currentState == 11 && game.hasButton(35), 3000));
		game.host.run(300);
		assertArrayEquals("over the board's screen", top, top(game));
		game.tapButton(35);
		assertTrue("play", game.runUntil(() -> GameRunner.screenId == 2 && GameRunner.gameState2 == 0, 2000));
		game.host.run(300);
		assertEquals("the level's backdrop", top[0], game.pixel(0, 0));
	}

	/** The story's first level won; the next start's main menu, which offers free play (130). */
	static Game400 wonFirstLevel() {
		Game400 won = PlayTest.toBoard();
		for (int move = 0; move < 12 && !GameRunner.endingA; move++) {
			int[] swap = PlayTest.findSwap();
			PlayTest.drag(won, swap[0], swap[1]);
			won.runUntil(() -> GameRunner.gameState2 == 0 || GameRunner.endingA, 4000);
		}
		assertTrue("the level is won", GameRunner.endingA);
		assertTrue("level complete", won.runUntil(() -> GameRunner.gameState2 == 46, 8000));
		won.host.run(300);
		won.tap(120, 200);
		assertTrue("the count is full", won.runUntil(() -> GameRunner.gameState2 == 8 && GameRunner.isExpBarFull(), 6000));
		won.host.run(300);
		won.tap(120, 200);
		assertTrue("level 1's board", won.runUntil(() -> GameRunner.screenId == 2 && GameRunner.gameState2 == 20, 8000));
		won.host.controller.pause().stop().destroy();
		return new Game400().start().toMainMenu();
	}

	/** From the main menu: free play's world list (130), then its first world's level list (133). */
	static void toLevelList(Game400 game) {
		game.tapButton(130);
		assertTrue("the world list", game.runUntil(() -> GameRunner.screenId == 9, 3000));
		game.host.run(1000);
		game.tapButton(133);
		assertTrue("the level list", game.runUntil(() -> GameRunner.screenId == 10 && game.hasButton(174), 3000));
		game.host.run(1000);
	}

	@Test
	public void freePlayListsTheWorldsAndStartsTheChosenLevel() {
		Game400 game = wonFirstLevel();
		game.tapButton(130);
		assertTrue("the world list", game.runUntil(() -> GameRunner.screenId == 9, 3000));
		game.host.run(1000);
		assertTrue(game.hasButton(65541) && game.hasButton(133));
		assertTrue("the world's name", textShown(game, 24, 10) > 0);
		// its back goes to the main menu
		game.tapButton(65541);
		assertTrue("main menu", game.runUntil(() -> GameRunner.screenId == 4, 3000));
		game.host.run(1000);
		// the world's level list, and back to the world list
		toLevelList(game);
		assertNotEquals("on GUI sprite 0", 0xFF000000, game.host.backdrop());
		// back on the third line, the level's lines (best score, ...: a sixth down the box (25, 4)) under it
		assertTrue(GameRunner.getTile(25, 4, 3) + GameRunner.getTile(25, 4, 6) / 6 - 6 > GameRunner.getTile(25, 13, 3) + 10);
		game.tap(38, 110);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 9, 3000));
		game.host.run(1000);
		game.tapButton(133);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 10 && game.hasButton(174), 3000));
		game.host.run(1000);
		// the level list's entry starts its level, out of the story
		game.tapButton(174);
		assertTrue("the level's board", game.runUntil(() -> GameRunner.screenId == 2 && GameRunner.gameState2 == 20, 10000));
		assertEquals(0, GameRunner.currentLevel);
		assertFalse("out of the story", GameRunner.boardReady2);
	}

	/**
	 * Each free play list scrolls through its own entries only: Prev from the level list's first
	 * level shows the place's last one, the tiles beside the first level are the place's other
	 * levels (locked, drawn alike), and the back key gives the world list its own places beside it.
	 */
	@Test
	public void freePlayListsWrapThroughTheirOwnEntries() {
		Game400 game = wonFirstLevel();
		toLevelList(game);
		int y = GameRunner.panelCenter, x = 120 - GameRunner.itemStep, x2 = 120 + GameRunner.itemStep;
		assertEquals("levels 10 and 2 beside level 1", game.pixel(x2, y), game.pixel(x, y));
		game.tapButton(65537);
		assertTrue("the place's last level", game.runUntil(() -> GameRunner.currentScreen == 9, 2000));
		game.host.run(500);
		game.host.key(4);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 9, 3000));
		game.host.run(1000);
		assertEquals("places 12 and 2 beside place 1", game.pixel(x2, y), game.pixel(x, y));
	}
}
