package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Rules of the board's paint path that the play job rests on: its HUD, the level intro, the pause
 * button (drawn during play) and the experience count after a won level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRulesTest {

	/** From a fresh start through the main menu's story entry to the level intro (phase 20). */
	static Game320 toIntro() {
		Game320 game = new Game320();
		// sounds last long enough that the looping music does not flood the main looper
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game.start().toMainMenu();
		game.tapButton(131);
		assertTrue("level intro", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 15000));
		game.host.run(500);
		return game;
	}

	/** The pixels of a box of the design area, in the frame drawn now. */
	static int[] box(Game320 game, int x, int y, int w, int h) {
		game.host.draw(true);
		int[] pixels = new int[w * h];
		game.host.frame.getPixels(pixels, 0, w, x + Game320.OFFSET_X, y + Game320.OFFSET_Y, w, h);
		return pixels;
	}

	/** The pixels of the box of a row of the board's HUD layer (8): x, y, w, h in fields 2, 3, 5, 6. */
	static int[] hudBox(Game320 game, int row) {
		short[] r = GameLogic.layerTiles[8][row];
		return box(game, r[2], r[3], r[5], r[6]);
	}

	/** Width of the white font's pixels in a HUD row's box: from its leftmost to its rightmost one. */
	static int inkWidth(Game320 game, int row) {
		short[] r = GameLogic.layerTiles[8][row];
		return inkWidth(box(game, r[2], r[3], r[5], r[6]), r[5]);
	}

	static int inkWidth(int[] pixels, int w) {
		int left = w;
		int right = -1;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == 0xFFFFFFFF) {
				left = Math.min(left, i % w);
				right = Math.max(right, i % w);
			}
		}
		return right < 0 ? 0 : right - left + 1;
	}

	/**
	 * Whether text of the white font (0) with this width is written: the game's own measure of the
	 * text is the sum of its characters' advances, and their pixels span it less the blank columns
	 * of the first and the last character (fewer than one advance, 6).
	 */
	static void assertWritten(String message, String text, int inkWidth) {
		GameLogic.fonts[0].measureText(text, null);
		int width = BitmapFont.maxWidth;
		assertTrue(message + ": \"" + text + "\" is " + width + " wide, the pixels " + inkWidth,
				inkWidth > width - 6 && inkWidth <= width);
	}

	static int colours(int[] pixels) {
		HashSet<Integer> set = new HashSet<>();
		for (int p : pixels) {
			set.add(p);
		}
		return set.size();
	}

	/**
	 * Every board frame paints the HUD over the world's background: the score counter (layer 8 row
	 * 7, "score/target") and the timer (row 8) stand above the board, and the counter is redrawn
	 * when a move scores.
	 */
	@Test
	public void boardFramesShowTheScoreCounterAndTimerAndTheCounterFollowsTheScore() {
		Game320 game = toIntro();
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		game.host.run(500);
		// the world's background (layer 8 row 0) is laid from the screen's corner, so the strips
		// above and left of the HUD are painted like the one below the board
		assertEquals("the corner shows the world's background", game.pixel(200, ScreenSize.designHeight - 10), game.pixel(2, 2));
		assertWritten("the score counter shows score/target", "0/" + GameLogic.levelTheme, inkWidth(game, 7));
		assertTrue("the timer is drawn", colours(hudBox(game, 8)) > 1);
		// the moves score, 10 a gem, the level's first line too (CascadeRulesTest)
		for (int move = 0; move < 4 && GameLogic.bonusScore == 0; move++) {
			int[] swap = PlayTest.findSwap();
			PlayTest.drag(game, swap[0], swap[1]);
			game.runUntil(() -> GameLogic.phase != 0 && GameLogic.phase != 1, 1000);
			game.runUntil(() -> GameLogic.phase == 0 || GameLogic.bossDefeated, 4000);
		}
		assertTrue("a move scored", GameLogic.bonusScore > 0);
		game.host.run(200);
		assertWritten("the new score is shown", GameLogic.bonusScore + "/" + GameLogic.levelTheme, inkWidth(game, 7));
	}

	/** The level intro writes the level's goal (the target score) below its title and level line. */
	@Test
	public void levelIntroShowsTheGoalBelowTheLevelLine() {
		Game320 game = toIntro();
		// the panel's title, then the level line centred 13 below it, then the goal text
		int levelY = (ScreenSize.designHeight - 62 >> 1) + 5 + 13 + 13;
		int[] goal = box(game, 0, levelY + 8, ScreenSize.designWidth, 24);
		int white = 0;
		for (int p : goal) {
			if (p == 0xFFFFFFFF) {
				white++;
			}
		}
		assertNotEquals("the goal text is written", 0, white);
	}

	/** From the level intro: a tap sets the level going, and moves are played until it is won (its complete panel). */
	static void winLevel(Game320 game) {
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		for (int move = 0; move < 8 && !GameLogic.bossDefeated; move++) {
			int[] swap = PlayTest.findSwap();
			PlayTest.drag(game, swap[0], swap[1]);
			game.runUntil(() -> GameLogic.phase != 0 && GameLogic.phase != 1, 1000);
			game.runUntil(() -> GameLogic.phase == 0 || GameLogic.bossDefeated, 4000);
		}
		assertTrue("level complete", game.runUntil(() -> GameLogic.phase == 46, 8000));
	}

	/**
	 * The experience count (phase 8) after a won level lists the level's results in its panel,
	 * below the medal, one row each 13 pixels from summaryTextY with the value written right-aligned:
	 * the first row is the level's score in coins ("{ 30" for 30).
	 */
	@Test
	public void experienceCountListsTheWonLevelsScoreInItsPanel() {
		Game320 game = toIntro();
		winLevel(game);
		game.host.run(300);
		game.tap(120, 200);
		assertTrue("experience count", game.runUntil(() -> GameLogic.phase == 8, 1000));
		game.host.run(300);
		assertTrue("the rows stand in the panel's box", GameLogic.summaryTextY > GameLogic.summaryPanelY);
		// the value is written right-aligned in the panel's right half, one line of the font
		String score = GameLogic.getPriceString(GameLogic.bonusScore);
		int w = ScreenSize.designWidth / 2 - 10;
		int[] line = box(game, ScreenSize.designWidth / 2, GameLogic.summaryTextY, w, GameLogic.fonts[0].getFitWidth());
		assertWritten("the level's score is shown", score, inkWidth(line, w));
	}

	/**
	 * The board's pause button stands below the board, the side it slides in from, and is drawn there
	 * while the level is played (the HUD's intro has hidden the row that slid in); once play has
	 * started it opens the pause menu; the menu's first entry goes back to the same board.
	 */
	@Test
	public void pauseButtonBelowTheBoardOpensThePauseMenuAndResumesTheLevel() {
		Game320 game = toIntro();
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		int[] pause = game.button(65536);
		assertTrue("below the board", pause[2] - pause[5] / 2 >= GameLogic.boardY + 240);
		game.host.run(300);
		assertEquals("pixels of the pause button not shown at its place", 0, pauseButtonPixelsNotShown(game, pause));
		int[] board = GameLogic.cellTypes.clone();
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameLogic.currentState == 6 && GameLogic.menuId == 11, 2000));
		assertEquals("the level goes on behind the menu", 0, GameLogic.phase);
		game.host.run(500);
		game.tapButton(35);
		assertTrue("back on the board", game.runUntil(() -> GameLogic.currentState == 2, 2000));
		game.host.run(1000);
		assertEquals("play goes on", 0, GameLogic.phase);
		assertArrayEquals("the same board", board, GameLogic.cellTypes);
		assertEquals("pixels of the pause button not shown after the menu", 0, pauseButtonPixelsNotShown(game, pause));
	}

	/**
	 * The pixels of the touch button's box where the screen differs from its sprite's frame, as the
	 * game's sprite paints that frame at the button's centre (the frame's pixels only).
	 */
	static int pauseButtonPixelsNotShown(Game320 game, int[] button) {
		int w = button[4], h = button[5];
		BackBuffer picture = BackBuffer.createImage(w, h);
		GameLogic.sprites[button[6]].paintFrame(picture.getGraphics(), button[7], w / 2, h / 2, 0, 0, 0);
		int[] expected = new int[w * h];
		picture.getRGB(expected, 0, w, 0, 0, w, h);
		return pixelsNotShown("the button's frame", expected, box(game, button[1] - w / 2, button[2] - h / 2, w, h));
	}

	/** The pixels that a picture drawn on white paints (what) where the shown pixels differ. */
	static int pixelsNotShown(String what, int[] expected, int[] shown) {
		int painted = 0, differ = 0;
		for (int i = 0; i < expected.length; i++) {
			if (expected[i] != 0xFFFFFFFF) {
				painted++;
				if (shown[i] != expected[i]) {
					differ++;
				}
			}
		}
		assertTrue(what + " paints pixels", painted > 0);
		return differ;
	}

	/**
	 * Restart from the pause menu (menu 36's yes, 53) loads the same level again through the loader:
	 * its intro (phase 20), then play after a tap, the score back at 0; the saved story level stays.
	 */
	@Test
	public void pauseMenuRestartLoadsTheLevelAgainAndKeepsTheStoryLevel() {
		Game320 game = toIntro();
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		int level = GameLogic.levelIndex;
		// a player whose saved story stands further on replays this level
		GameLogic.hintY = 5;
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameLogic.currentState == 6 && GameLogic.menuId == 11, 2000));
		game.host.run(500);
		game.tapButton(36);
		assertTrue("restart menu", game.runUntil(() -> GameLogic.menuId == 36 && game.hasButton(53), 2000));
		game.host.run(500);
		game.tapButton(53);
		assertTrue("the level intro again", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 8000));
		game.host.run(500);
		game.tap(120, 160);
		assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
		assertEquals("the same level", level, GameLogic.levelIndex);
		assertEquals("the score starts again", 0, GameLogic.bonusScore);
		assertEquals("the saved story level", 5, GameLogic.hintY);
	}

	/**
	 * A story level whose time runs out is lost: the game over popup, the board dimmed cell by cell
	 * and blown up, then the level lost menu (29); its retry (56) loads the same level again, its
	 * main menu (57) leaves for the main menu, and a level played from there is lost the same way
	 * (a gem was picked on the first board).
	 */
	@Test
	public void timeOutEndsOnTheLevelLostMenuWhoseRetryAndMainMenuAct() {
		Game320 game = toIntro();
		int level = GameLogic.levelIndex;
		for (int id : new int[] {56, 57, 0}) {
			game.tap(120, 160);
			assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
			if (id == 56) {
				// a gem picked
				game.tap(GameLogic.boardX + 15, GameLogic.boardY + 15);
				game.host.run(300);
			}
			// the last second of the level's time
			GameLogic.effectAlpha = 1000;
			assertTrue("the board dimmed cell by cell", game.runUntil(() -> GameLogic.phase == 7 && GameLogic.revealIndex < 64, 5000));
			assertTrue("level lost menu", game.runUntil(() -> GameLogic.currentState == 6 && GameLogic.menuId == 29
					&& game.hasButton(56) && game.hasButton(57), 15000));
			if (id == 0) {
				break;
			}
			game.host.run(500);
			game.tapButton(id);
			if (id == 57) {
				assertTrue("main menu", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 2, 3000));
				game.host.run(500);
				game.tapButton(131);
			}
			assertTrue("the level intro again", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 8000));
			assertEquals("the same level", level, GameLogic.levelIndex);
			game.host.run(500);
		}
	}

	/**
	 * A story level with no move left and no gem the reshuffle may replace is lost too, with its
	 * reason (1, "No moves left"), on the same level lost menu.
	 */
	@Test
	public void noMoveLeftEndsOnTheLevelLostMenu() {
		Game320 game = toIntro();
		game.tap(120, 160);
		assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
		// every gem held in its cell, and the board's moves counted again
		Arrays.fill(GameLogic.cellBlocked, (byte) 1);
		GameLogic.bonusPhase = false;
		assertTrue("level lost menu", game.runUntil(() -> GameLogic.currentState == 6 && GameLogic.menuId == 29
				&& game.hasButton(56) && game.hasButton(57), 15000));
		assertEquals("no moves left", 1, GameLogic.actorIndex);
	}

	/** A board with no move is reshuffled once, its replaced gems shown in their time, and play goes on. */
	@Test
	public void aBoardWithNoMoveIsReshuffledOnceAndPlayGoesOn() {
		Game320 game = toIntro();
		game.tap(120, 160);
		assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
		// diagonal stripes of the six colours: no swap lines up three
		for (int cell = 0; cell < 64; cell++) {
			GameLogic.cellTypes[cell] = (cell / 8 + cell % 8) % 6;
		}
		assertEquals(null, PlayTest.findSwap());
		GameLogic.bonusPhase = false;
		int[] reshuffles = {0, 0};
		// the reshuffle runs its time while its gems are replaced, then play goes on
		game.runUntil(() -> {
			reshuffles[0] += GameLogic.phase == 17 && reshuffles[1] != 17 ? 1 : 0;
			reshuffles[1] = GameLogic.phase;
			return false;
		}, 5000);
		assertEquals("one reshuffle", 1, reshuffles[0]);
		assertEquals("play", 0, GameLogic.phase);
	}
}
