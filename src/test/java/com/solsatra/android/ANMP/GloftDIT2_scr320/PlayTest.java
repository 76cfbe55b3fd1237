package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 2: the story entry of the main menu starts the saved level through the level loader; the
 * board stands centred with the level's target score, a tap starts play in story mode, and a touch
 * on a gem picks it up. (The swap, scoring and the level's end are not reached yet.)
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

	@Test
	public void storyEntryStartsTheBoardWhereATouchPicksAGem() {
		Game320 game = new Game320();
		// sounds last long enough that the looping music does not flood the main looper
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game.start().toMainMenu();
		game.tapButton(131);
		assertTrue("board waits for a tap", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 15000));
		// story mode, the target score of level 0's pack, the 8 x 8 board centred on the screen
		assertEquals(6, GameLogic.gameMode2);
		assertEquals(1000, GameLogic.levelTheme);
		assertEquals(0, GameLogic.boardX);
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		// a touch on a gem picks it up (phase 1) and it stays picked while a neighbour is chosen
		int[] swap = findSwap();
		game.press(GameLogic.boardX + swap[0] % 8 * 30 + 15, GameLogic.boardY + swap[0] / 8 * 30 + 15);
		assertTrue("the gem is picked up", game.runUntil(() -> GameLogic.phase == 1 && GameLogic.dragStartX2 == swap[0], 1000));
		game.host.run(1000);
		assertEquals(1, GameLogic.phase);
		assertEquals(swap[0], GameLogic.dragStartX2);
	}
}
