package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 2: the story entry of the main menu starts the saved level through the level loader; the
 * board stands centred with the level's target score, a tap starts play in story mode, and a drag
 * swaps two gems into a line that is cleared, refilled, and the next moves score
 * until the level is won; the won board is cleared, the level complete panel and the
 * experience count each wait for a tap, and the story goes on to the next level's board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

	static int type(int cell) {
		return GameLogic.cellTypes[cell] & 0xff;
	}

	/** True if the gem at cell stands in a line of three of its colour. */
	static boolean inLine(int[] t, int cell) {
		int v = t[cell];
		if (v >= 6) {
			return false;
		}
		int r = cell / 8, c = cell % 8;
		int h = 1, v2 = 1;
		for (int x = c - 1; x >= 0 && t[r * 8 + x] == v; x--) h++;
		for (int x = c + 1; x < 8 && t[r * 8 + x] == v; x++) h++;
		for (int y = r - 1; y >= 0 && t[y * 8 + c] == v; y--) v2++;
		for (int y = r + 1; y < 8 && t[y * 8 + c] == v; y++) v2++;
		return h >= 3 || v2 >= 3;
	}

	/** A swap of neighbours {from, to} that lines up three gems, or null. */
	static int[] findSwap() {
		int[] t = new int[64];
		for (int i = 0; i < 64; i++) {
			t[i] = type(i);
		}
		for (int cell = 0; cell < 64; cell++) {
			for (int to : new int[] {cell % 8 < 7 ? cell + 1 : -1, cell < 56 ? cell + 8 : -1}) {
				if (to < 0 || t[cell] >= 6 || t[to] >= 6 || t[cell] == t[to]) {
					continue;
				}
				int[] s = t.clone();
				s[cell] = t[to];
				s[to] = t[cell];
				if (inLine(s, cell) || inLine(s, to)) {
					return new int[] {cell, to};
				}
			}
		}
		return null;
	}

	/** Drags the gem at cell from onto its neighbour to, as a finger does. */
	static void drag(Game320 game, int from, int to) {
		int x0 = GameLogic.boardX + from % 8 * 30 + 15, y0 = GameLogic.boardY + from / 8 * 30 + 15;
		int x1 = GameLogic.boardX + to % 8 * 30 + 15, y1 = GameLogic.boardY + to / 8 * 30 + 15;
		game.host.touch(MotionEvent.ACTION_DOWN, x0 + Game320.OFFSET_X, y0 + Game320.OFFSET_Y);
		game.host.run(100);
		game.host.touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2 + Game320.OFFSET_X, (y0 + y1) / 2 + Game320.OFFSET_Y);
		game.host.run(60);
		game.host.touch(MotionEvent.ACTION_MOVE, x1 + Game320.OFFSET_X, y1 + Game320.OFFSET_Y);
		game.host.run(100);
		game.host.touch(MotionEvent.ACTION_UP, x1 + Game320.OFFSET_X, y1 + Game320.OFFSET_Y);
	}

	@Test
	public void storyEntryStartsALevelWhoseMovesScore() {
		Game320 game = new Game320();
		// sounds last long enough that the looping music does not flood the main looper
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game.start().toMainMenu();
		game.tapButton(131);
		assertTrue("board waits for a tap", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 15000));
		// story mode, the target score of level 0's pack, the 8 x 8 board centred on the screen
		assertEquals(6, GameLogic.gameMode2);
		assertEquals(30, GameLogic.levelTheme);
		assertEquals(0, GameLogic.boardX);
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		// a drag onto a neighbour swaps the two gems; the line of three is cleared, the columns
		// above it fall and are refilled from the top, and the score rises
		int[] swap = findSwap();
		int a = type(swap[0]), b = type(swap[1]);
		drag(game, swap[0], swap[1]);
		assertTrue("the move is played", game.runUntil(() -> GameLogic.phase != 0 && GameLogic.phase != 1, 1000));
		assertTrue("the board settles", game.runUntil(() -> GameLogic.phase == 0, 4000));
		for (int cell = 0; cell < 64; cell++) {
			assertTrue("no cell left empty", type(cell) < 6);
		}
		assertNotEquals("the swapped pair did not stay", a + "," + b, type(swap[0]) + "," + type(swap[1]));
		// the moves score, 10 a gem, the level's first line too (CascadeRulesTest)
		for (int move = 0; move < 3 && GameLogic.bonusScore == 0; move++) {
			int[] next = findSwap();
			drag(game, next[0], next[1]);
			game.runUntil(() -> GameLogic.phase != 0 && GameLogic.phase != 1, 1000);
			game.runUntil(() -> GameLogic.phase == 0, 4000);
		}
		assertTrue("the moves scored", GameLogic.bonusScore > 0);
		// matches score until the level's target score wins it
		for (int move = 0; move < 4 && !GameLogic.bossDefeated; move++) {
			int[] next = findSwap();
			drag(game, next[0], next[1]);
			game.runUntil(() -> GameLogic.phase == 0 || GameLogic.bossDefeated, 4000);
		}
		assertTrue("the level is won", GameLogic.bossDefeated);
		assertTrue("the score reached the target", GameLogic.bonusScore >= GameLogic.levelTheme);
		// the board is cleared gem by gem, then the level complete panel waits for a tap
		assertTrue("level complete", game.runUntil(() -> GameLogic.phase == 46, 8000));
		game.host.run(300);
		game.tap(120, 200);
		assertTrue("experience count", game.runUntil(() -> GameLogic.phase == 8, 1000));
		// the count takes a tap once it is full
		assertTrue("the count is full", game.runUntil(GameLogic::isExpFull, 5000));
		game.host.run(300);
		game.tap(120, 200);
		assertTrue("the board is left", game.runUntil(() -> GameLogic.currentState != 2, 3000));
		// the story goes on: the saved level is the next one, whose board is loaded with its own
		// target score and waits for a tap
		assertEquals(1, GameLogic.hintY);
		assertTrue("level 1's board", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 8000));
		assertEquals(1, GameLogic.levelIndex);
		assertEquals(130, GameLogic.levelTheme);
	}

	/**
	 * The pixels of a text where the screen differs from the title font (2)'s drawing of it,
	 * centred on the end panels' title line (their box 36 high, centred on the design area).
	 */
	static int titlePixelsNotShown(Game320 game, int text) {
		int w = ScreenSize.designWidth, h = 40;
		BackBuffer picture = BackBuffer.createImage(w, h);
		GameLogic.fonts[2].drawText(picture.getGraphics(), GameLogic.getString(text), w / 2, h / 2, 3);
		int[] expected = new int[w * h];
		picture.getRGB(expected, 0, w, 0, 0, w, h);
		return BoardRulesTest.pixelsNotShown("the text", expected,
				BoardRulesTest.box(game, 0, (ScreenSize.designHeight - 36 >> 1) + 5 + 13 - h / 2, w, h));
	}

	@Test
	public void quickPlayEndsWhenItsTimeRunsOutOnItsScoresWithTheNewOne() {
		// quick play's level (75) gives a time limit; the entry's flag is the one its end reads
		Game320 game = PauseMenuTest.toQuickPlay();
		assertTrue("time limit", GameLogic.effectAlpha > 0);
		assertTrue("time out", game.runUntil(() -> GameLogic.effectAlpha == 0, 40000));
		// its end's first panel says Quick play's word (146), as the summary's title after it does
		assertTrue("the end's panel", game.runUntil(() -> GameLogic.phase == 51, 3000));
		game.host.run(200);
		assertEquals("pixels of text 146 not shown", 0, titlePixelsNotShown(game, 146));
		// a tap on each panel of its end ("Level over", the summary) to go on
		int summary = 0;
		for (int i = 0; i < 8 && GameLogic.currentState != 13; i++) {
			game.host.run(1000);
			summary = Math.max(summary, GameLogic.summaryPanelHeight);
			game.tap(120, 160);
		}
		assertTrue("the scores again", game.runUntil(() -> GameLogic.currentState == 13, 3000));
		assertEquals("its summary has no medal", 127 + 25, summary);
		game.host.run(1000);
		// the new score's row among the best (or a sixth row below them), and only the button back
		assertTrue(GameLogic.bestScore3 < 5);
		assertTrue(game.hasButton(65543) && !game.hasButton(65542) && !game.hasButton(65541));
		// no box where its intro's play stood (34, 3): the screen's background, as left of it
		int y = GameLogic.getTileData(34, 3, 3);
		assertEquals("no play box", game.pixel(2, y), game.pixel(GameLogic.getTileData(34, 3, 2), y));
		game.tapButton(65543);
		assertTrue("main menu", game.runUntil(() -> GameLogic.currentState == 4, 3000));
	}
}
