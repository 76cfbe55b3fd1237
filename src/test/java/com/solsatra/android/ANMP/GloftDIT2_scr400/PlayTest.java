package com.solsatra.android.ANMP.GloftDIT2_scr400;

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
 * Job 2: taps on the main menu start a game, taps on the board make moves, the board's rules
 * score and end a level, and the story goes on to the next level's board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

	/** Empty cell type. */
	static final int EMPTY = 25;

	/**
	 * A looping sound (the level music) never completes within a test: Robolectric's media player
	 * doubles its pending messages on each loop of a looping sound.
	 */
	static void longSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** From a fresh start through the main menu's first entry to the story level's board, play started. */
	static Game400 toBoard() {
		Game400 game = new Game400();
		longSounds();
		game.start().toMainMenu();
		playStory(game);
		return game;
	}

	/** From the main menu: its first entry, then the story level's board, play started. */
	static void playStory(Game400 game) {
		game.tapButton(131);
		// the level loader (state 7) builds the board, whose intro ends waiting for a tap (phase 20)
		assertTrue("board shown", game.runUntil(() -> GameRunner.screenId == 2 && GameRunner.gameState2 == 20, 10000));
		game.tap(120, 200);
		assertTrue("play started", game.runUntil(() -> GameRunner.gameState2 == 0, 2000));
	}

	static int type(int cell) {
		return GameRunner.cellTypes[cell] & 0xff;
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
	static void drag(Game400 game, int from, int to) {
		int x0 = GameRunner.boardOriginX + from % 8 * 30 + 15, y0 = GameRunner.boardOriginY + from / 8 * 30 + 15;
		int x1 = GameRunner.boardOriginX + to % 8 * 30 + 15, y1 = GameRunner.boardOriginY + to / 8 * 30 + 15;
		game.host.touch(MotionEvent.ACTION_DOWN, x0 + Game400.OFFSET_X, y0 + Game400.OFFSET_Y);
		game.host.run(100);
		game.host.touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2 + Game400.OFFSET_X, (y0 + y1) / 2 + Game400.OFFSET_Y);
		game.host.run(60);
		game.host.touch(MotionEvent.ACTION_MOVE, x1 + Game400.OFFSET_X, y1 + Game400.OFFSET_Y);
		game.host.run(100);
		game.host.touch(MotionEvent.ACTION_UP, x1 + Game400.OFFSET_X, y1 + Game400.OFFSET_Y);
	}

	/** The colour drawn at the centre of a board cell. */
	static int cellPixel(Game400 game, int cell) {
		return game.pixel(GameRunner.boardOriginX + cell % 8 * 30 + 15, GameRunner.boardOriginY + cell / 8 * 30 + 15);
	}

	@Test
	public void menuTapStartsALevelWhoseMovesScoreAndWinIt() {
		Game400 game = toBoard();
		assertEquals("the story's first level", 0, GameRunner.currentLevel);
		assertTrue("the board is drawn", game.coloursShown() > 5);
		// the world's background (layer 8 row 0) is laid from the screen's corner, so the strips
		// above and left of the HUD are painted like the one below the board
		assertEquals("the corner shows the world's background", game.pixel(200, ScreenConstants.screenHeight - 10), game.pixel(2, 2));
		// a drag onto a neighbour swaps the two gems; the line of three is cleared and the
		// columns above it fall and are refilled from the top
		int[] swap = findSwap();
		int a = type(swap[0]), b = type(swap[1]);
		drag(game, swap[0], swap[1]);
		assertTrue("the move is played", game.runUntil(() -> GameRunner.gameState2 != 0 && GameRunner.gameState2 != 1, 1000));
		assertTrue("the board settles", game.runUntil(() -> GameRunner.gameState2 == 0, 4000));
		for (int cell = 0; cell < 64; cell++) {
			assertTrue("no cell left empty", type(cell) < 6);
		}
		assertNotEquals("the swapped pair did not stay", a + "," + b, type(swap[0]) + "," + type(swap[1]));
		// the drag's target cell shows the gem it now holds, as another cell of that gem does
		// (the gem that was selected there does not stay drawn over it)
		int target = swap[1], twin = target;
		for (int cell = 0; cell < 64; cell++) {
			twin = cell != target && GameRunner.cellTypes[cell] == GameRunner.cellTypes[target] ? cell : twin;
		}
		assertEquals("the drag's target cell shows its gem", cellPixel(game, twin), cellPixel(game, target));
		// matches score until the level's target score ends it
		for (int move = 0; move < 4 && !GameRunner.endingA; move++) {
			swap = findSwap();
			drag(game, swap[0], swap[1]);
			game.runUntil(() -> GameRunner.gameState2 == 0 || GameRunner.endingA, 4000);
		}
		assertTrue("the level is won", GameRunner.endingA);
		assertTrue("the score reached the target", GameRunner.endThreshold > 0 && GameRunner.awardAmount >= GameRunner.endThreshold);
		// the board is cleared gem by gem, then the level complete panel waits for a tap
		assertTrue("level complete", game.runUntil(() -> GameRunner.gameState2 == 46, 8000));
		game.host.run(300);
		game.tap(120, 200);
		assertTrue("experience count", game.runUntil(() -> GameRunner.gameState2 == 8, 1000));
		// the count takes a tap once it is full
		assertTrue("the count is full", game.runUntil(GameRunner::isExpBarFull, 5000));
		game.host.run(300);
		game.tap(120, 200);
		assertTrue("the board is left", game.runUntil(() -> GameRunner.screenId != 2, 3000));
		// the story goes on: the saved level is the next one, whose board is loaded with its own
		// target score and waits for a tap
		assertEquals(1, GameRunner.fadeTicks);
		assertTrue("level 1's board", game.runUntil(() -> GameRunner.screenId == 2 && GameRunner.gameState2 == 20, 8000));
		assertEquals(1, GameRunner.currentLevel);
		assertEquals(130, GameRunner.endThreshold);
	}

	@Test
	public void quickPlayEndsWhenItsTimeRunsOutOnItsScores() {
		// quick play's level (75) gives a time limit into the names the timer reads, and the entry's
		// flag is the one its end reads
		Game400 game = new Game400();
		longSounds();
		game.start().toMainMenu();
		game.tapButton(10);
		assertTrue("quick play's screen", game.runUntil(() -> GameRunner.screenId == 13, 3000));
		game.host.run(1000);
		game.tapButton(65542);
		assertTrue("its intro", game.runUntil(() -> GameRunner.screenId == 2 && GameRunner.gameState2 == 20, 15000));
		game.tap(120, 200);
		assertTrue("play", game.runUntil(() -> GameRunner.gameState2 == 0, 2000));
		assertTrue("time limit", GameRunner.scoreTotal > 0);
		assertTrue("time out", game.runUntil(() -> GameRunner.scoreTotal == 0, 40000));
		// a tap on each panel of its end ("Round over", the summary) to go on
		for (int i = 0; i < 8 && GameRunner.screenId != 13; i++) {
			game.host.run(1000);
			game.tap(120, 200);
		}
		assertTrue("the scores again", game.runUntil(() -> GameRunner.screenId == 13, 3000));
		game.host.run(1000);
		assertTrue("only the button back", game.hasButton(65543) && !game.hasButton(65542) && !game.hasButton(65541));
		// no box where its intro's play stood (34, 3): the screen's background, as left of it; the
		// box back (34, 4) takes the tap
		int y = GameRunner.getTile(34, 3, 3);
		assertEquals("no play box", game.pixel(2, y), game.pixel(GameRunner.getTile(34, 3, 2), y));
		game.tap(GameRunner.getTile(34, 4, 2), GameRunner.getTile(34, 4, 3));
		assertTrue("main menu", game.runUntil(() -> GameRunner.screenId == 4, 3000));
	}
}
