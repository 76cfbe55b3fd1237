package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Menu entries that open a screen of their own: each screen is built with its buttons (back, and
 * the page arrows where it has pages), shows its content, and is left by its back button. Quick
 * play (main menu 10, state 13: the scores, play and back), Help's "How to play" (123, state 14),
 * Help's "Awards" (13, state 16: its panel where its init lays it), and the help pages (state 17)
 * that the main menu's top button (65539) and the pause menu's entry 32 open (back on the pause
 * menu over the board's screen, which the level keeps after Resume). Free play (main
 * menu 130, once a level is won: the world list, state 9, and its level list, state 10), whose
 * lists the back key leaves too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuEntriesTest {

	static boolean hasPageButtons(Game320 game) {
		return game.hasButton(65541) && game.hasButton(65537) && game.hasButton(65538);
	}

	/** White pixels (font 0's text) in the box of a layer's text row, the window drawn anew. */
	static int textShown(Game320 game, int layer, int row) {
		return game.host.shownIn(0xFFFFFF, GameLogic.getTileData(layer, row, 2), GameLogic.getTileData(layer, row, 3),
				GameLogic.getTileData(layer, row, 5), GameLogic.getTileData(layer, row, 6));
	}

	@Test
	public void quickPlayShowsTheScoresAndPlaysOrGoesBack() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(10);
		assertTrue("quick play's screen", game.runUntil(() -> GameLogic.currentState == 13, 3000));
		game.host.run(1000);
		// its play and back buttons, and the score table drawn (five rows) while it waits
		assertTrue(game.hasButton(65542));
		assertTrue(game.hasButton(65541));
		assertEquals(5, GameLogic.packetSize);
		assertEquals("it waits", 13, GameLogic.currentState);
		assertTrue("the scores are drawn", game.coloursShown() > 3);
		// back goes to the main menu
		game.tapButton(65541);
		assertTrue("main menu", game.runUntil(() -> GameLogic.currentState == 4, 3000));
		game.host.run(1000);
		// play starts quick play's level on the board
		game.tapButton(10);
		assertTrue(game.runUntil(() -> GameLogic.currentState == 13, 3000));
		game.host.run(1000);
		// play and back on the first line, the scores' heading (at the top of their panel (34, 2)) under them
		assertTrue(GameLogic.bgRowCount - 12 >= GameLogic.getTileData(34, 4, 3) + 10);
		game.tap(38, 38);
		assertTrue("the level's board", game.runUntil(() -> GameLogic.currentState == 2, 10000));
		assertEquals(75, GameLogic.levelIndex);
	}

	@Test
	public void howToPlayAndAwardsHaveTheirPagesAndBack() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameLogic.menuId == 4 && game.hasButton(4), 3000));
		game.host.run(1000);
		game.tapButton(4);
		assertTrue(game.runUntil(() -> GameLogic.menuId == 32 && game.hasButton(123), 3000));
		game.host.run(1000);
		game.tapButton(123);
		assertTrue("how to play", game.runUntil(() -> GameLogic.currentState == 14, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", hasPageButtons(game));
		// the next arrow turns the page
		int page = GameLogic.selectedItem;
		game.tapButton(65538);
		assertTrue("the next page", game.runUntil(() -> GameLogic.selectedItem != page, 3000));
		game.host.run(1000);
		game.tapButton(65541);
		assertTrue("left", game.runUntil(() -> GameLogic.currentState == 4, 3000));
		// Help's "Awards" (13, state 16): its panel's top edge where its init laid it (layer 27
		// row 2), a bar across the screen
		assertTrue(game.runUntil(() -> GameLogic.menuId == 32 && game.hasButton(13), 3000));
		game.host.run(500);
		game.tapButton(13);
		assertTrue("awards", game.runUntil(() -> GameLogic.currentState == 16, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", hasPageButtons(game));
		assertTrue("the panel's top edge", barAcross(game, GameLogic.bgRowCount - 6, GameLogic.bgRowCount + 6));
	}

	/**
	 * Whether a row from y0 to y1 of the design area is drawn across (nine tenths of it) in colours
	 * other than the screen's background (the colour most of the area shows), the window drawn anew.
	 */
	static boolean barAcross(Game320 game, int y0, int y1) {
		int background = game.host.backdrop();
		int w = game.host.width - 2 * Game320.OFFSET_X, h = game.host.height - 2 * Game320.OFFSET_Y;
		for (int j = Math.max(0, y0); j <= y1 && j < h; j++) {
			int n = 0;
			for (int i = 0; i < w; i++) {
				if (game.host.frame.getPixel(i + Game320.OFFSET_X, j + Game320.OFFSET_Y) != background) {
					n++;
				}
			}
			if (n * 10 >= w * 9) {
				return true;
			}
		}
		return false;
	}

	/** White pixels (font 0's text) in rows y to y + h of the design area, the window drawn anew. */
	static int textRows(Game320 game, int y, int h) {
		return game.host.shownIn(0xFFFFFF, 0, y, game.host.width - 2 * Game320.OFFSET_X, h);
	}

	@Test
	public void topPlayButtonOpensTheHelpPages() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(65539);
		assertTrue("help pages", game.runUntil(() -> GameLogic.currentState == 17, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", hasPageButtons(game));
		assertEquals(0, GameLogic.dialogIndex);
		// the page's text, in its box (layer 6 row 4)
		assertTrue("the page is drawn", textRows(game, GameLogic.cursorX, GameLogic.cursorWidth) > 0);
		game.tapButton(65538);
		assertTrue("the next page", game.runUntil(() -> GameLogic.dialogIndex == 1, 3000));
		game.host.run(1000);
		// a plain tap on the page's text turns no page (a swipe is a drag of a quarter of the width)
		int x = 120 + Game320.OFFSET_X, y = GameLogic.cursorX + GameLogic.cursorWidth / 2 + Game320.OFFSET_Y;
		game.host.tap(x, y);
		game.host.run(500);
		assertEquals("the page stays", 1, GameLogic.dialogIndex);
		game.host.drag(x - 40, y, x + 40, y);
		assertTrue("a drag to the right turns back a page", game.runUntil(() -> GameLogic.dialogIndex == 0, 1000));
		game.tapButton(65541);
		assertTrue("left", game.runUntil(() -> GameLogic.currentState == 4, 3000));
	}

	@Test
	public void nextShowsEveryHelpPage() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(65539);
		assertTrue("help pages", game.runUntil(() -> GameLogic.currentState == 17, 3000));
		game.host.run(1000);
		// the page counter ("1/30", layer 6 row 2), drawn anew with each page that is shown
		int[] counter = BoardRulesTest.box(game, GameLogic.getTileData(6, 2, 2), GameLogic.getTileData(6, 2, 3),
				GameLogic.getTileData(6, 2, 5), GameLogic.getTileData(6, 2, 6));
		for (int page = 1; page < GameLogic.cursorFrameCount; page++) {
			int next = page;
			game.tapButton(65538);
			assertTrue(game.runUntil(() -> GameLogic.dialogIndex == next, 3000));
			game.host.run(200);
			int[] shown = BoardRulesTest.box(game, GameLogic.getTileData(6, 2, 2), GameLogic.getTileData(6, 2, 3),
					GameLogic.getTileData(6, 2, 5), GameLogic.getTileData(6, 2, 6));
			assertFalse("page " + (page + 1) + " is shown", Arrays.equals(counter, shown));
			counter = shown;
		}
	}

	@Test
	public void pauseMenusHelpPagesGoBackToThePauseMenu() {
		Game320 game = BoardRulesTest.toIntro();
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		int level = GameLogic.levelIndex;
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameLogic.currentState == 6 && GameLogic.menuId == 11, 2000));
		game.host.run(1000);
		// the HUD and the board's first row, above the entries
		int[] top = BoardRulesTest.box(game, 0, 0, 240, GameLogic.boardY + 30);
		game.tapButton(32);
		assertTrue("help pages", game.runUntil(() -> GameLogic.currentState == 17, 3000));
		game.host.run(1000);
		assertTrue("back and page arrows", hasPageButtons(game));
		assertEquals("the level stays", level, GameLogic.levelIndex);
		game.tapButton(65541);
		assertTrue("the pause menu again", game.runUntil(() -> GameLogic.currentState == 6 && GameLogic.menuId == 11 && game.hasButton(35), 3000));
		game.host.run(300);
		assertArrayEquals("over the board's screen", top, BoardRulesTest.box(game, 0, 0, 240, GameLogic.boardY + 30));
		game.tapButton(35);
		assertTrue("play", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 0, 2000));
		game.host.run(300);
		assertEquals("the level's backdrop", top[0], game.pixel(0, 0));
	}

	/** The story's first level won; the next start's main menu, which offers free play (130). */
	static Game320 wonFirstLevel() {
		Game320 won = BoardRulesTest.toIntro();
		won.tap(120, 160);
		assertTrue(won.runUntil(() -> GameLogic.phase == 0, 2000));
		for (int move = 0; move < 12 && !GameLogic.bossDefeated; move++) {
			int[] swap = PlayTest.findSwap();
			PlayTest.drag(won, swap[0], swap[1]);
			won.runUntil(() -> GameLogic.phase == 0 || GameLogic.bossDefeated, 4000);
		}
		assertTrue("the level is won", GameLogic.bossDefeated);
		assertTrue("level complete", won.runUntil(() -> GameLogic.phase == 46, 8000));
		won.host.run(300);
		won.tap(120, 200);
		assertTrue("the count is full", won.runUntil(() -> GameLogic.phase == 8 && GameLogic.isExpFull(), 6000));
		won.host.run(300);
		won.tap(120, 200);
		assertTrue("level 1's board", won.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 8000));
		won.host.controller.pause().stop().destroy();
		return new Game320().start().toMainMenu();
	}

	/** From the main menu: free play's world list (130), then its first world's level list (133). */
	static void toLevelList(Game320 game) {
		game.tapButton(130);
		assertTrue("the world list", game.runUntil(() -> GameLogic.currentState == 9, 3000));
		game.host.run(1000);
		game.tapButton(133);
		assertTrue("the level list", game.runUntil(() -> GameLogic.currentState == 10 && game.hasButton(174), 3000));
		game.host.run(1000);
	}

	@Test
	public void freePlayListsTheWorldsAndStartsTheChosenLevel() {
		Game320 game = wonFirstLevel();
		game.tapButton(130);
		assertTrue("the world list", game.runUntil(() -> GameLogic.currentState == 9, 3000));
		game.host.run(1000);
		assertTrue(game.hasButton(65541) && game.hasButton(133));
		assertTrue("the world's name", textShown(game, 24, 10) > 0);
		// its back goes to the main menu
		game.tapButton(65541);
		assertTrue("main menu", game.runUntil(() -> GameLogic.currentState == 4, 3000));
		game.host.run(1000);
		// the world's level list, and back to the world list
		toLevelList(game);
		// back on the third line, the level's lines (best score, ...: a sixth down the box (25, 4)) under it
		assertTrue(GameLogic.getTileData(25, 4, 3) + GameLogic.getTileData(25, 4, 6) / 6 - 6 > GameLogic.getTileData(25, 13, 3) + 10);
		game.tap(38, 90);
		assertTrue(game.runUntil(() -> GameLogic.currentState == 9, 3000));
		game.host.run(1000);
		game.tapButton(133);
		assertTrue(game.runUntil(() -> GameLogic.currentState == 10 && game.hasButton(174), 3000));
		game.host.run(1000);
		// the back key too: the level list to the world list, that to the main menu
		game.host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(game.runUntil(() -> GameLogic.currentState == 9, 3000));
		game.host.run(1000);
		game.host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue("main menu", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 2, 3000));
		game.host.run(1000);
		toLevelList(game);
		// the level list's entry starts its level, out of the story
		game.tapButton(174);
		assertTrue("the level's board", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 10000));
		assertEquals(0, GameLogic.levelIndex);
		assertFalse("out of the story", GameLogic.campaignMode);
	}

	/**
	 * Each free play list scrolls through its own entries only: Prev from the level list's first
	 * level shows the place's last one, the tiles beside the first level are the place's other
	 * levels (locked, drawn alike), and the back key gives the world list its own places beside it.
	 */
	@Test
	public void freePlayListsWrapThroughTheirOwnEntries() {
		Game320 game = wonFirstLevel();
		toLevelList(game);
		int y = GameLogic.carouselY, x = 120 - GameLogic.itemSpacing, x2 = 120 + GameLogic.itemSpacing;
		assertEquals("levels 10 and 2 beside level 1", game.pixel(x2, y), game.pixel(x, y));
		game.tapButton(65537);
		assertTrue("the place's last level", game.runUntil(() -> GameLogic.selectedItem == 9, 2000));
		game.host.run(500);
		assertTrue("the locked level's line of what opens it", textShown(game, 25, 16) > 0);
		game.host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(game.runUntil(() -> GameLogic.currentState == 9, 3000));
		game.host.run(1000);
		assertEquals("places 12 and 2 beside place 1", game.pixel(x2, y), game.pixel(x, y));
	}
}
