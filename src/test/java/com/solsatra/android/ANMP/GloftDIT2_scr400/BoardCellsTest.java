package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Special gems on the board: their effects run out and the board settles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardCellsTest {

	/** A free cell just past the end of a line of three that the swap {a, b} makes, or -1. */
	static int pastLine(int a, int b) {
		int[] t = new int[64];
		for (int i = 0; i < 64; i++) {
			t[i] = PlayTest.type(i);
		}
		t[a] = PlayTest.type(b);
		t[b] = PlayTest.type(a);
		for (int cell : new int[] {a, b}) {
			int v = t[cell], r = cell / 8, c = cell % 8;
			int lo = c, hi = c;
			while (lo > 0 && t[r * 8 + lo - 1] == v) lo--;
			while (hi < 7 && t[r * 8 + hi + 1] == v) hi++;
			for (int end : new int[] {hi < 7 ? r * 8 + hi + 1 : -1, lo > 0 ? r * 8 + lo - 1 : -1}) {
				if (v < 6 && hi - lo >= 2 && end >= 0 && end != a && end != b) {
					return end;
				}
			}
			lo = r;
			hi = r;
			while (lo > 0 && t[(lo - 1) * 8 + c] == v) lo--;
			while (hi < 7 && t[(hi + 1) * 8 + c] == v) hi++;
			for (int end : new int[] {hi < 7 ? (hi + 1) * 8 + c : -1, lo > 0 ? (lo - 1) * 8 + c : -1}) {
				if (v < 6 && hi - lo >= 2 && end >= 0 && end != a && end != b) {
					return end;
				}
			}
		}
		return -1;
	}

	/**
	 * A lightning orb (type 24 with flag 0x4000, as the refill's power-up picker deals it) next
	 * to a line of three joins the line; when the line is cleared its chain starts at the orb's
	 * cell and links on, the board settles with the orb gone and the chain's link effects are spent.
	 */
	@Test
	public void aLightningOrbClearedInALineFiresItsChainAndTheBoardSettles() {
		Game400 game = PlayTest.toBoard();
		int from = -1, to = -1, orb = -1;
		for (int cell = 0; cell < 64 && orb < 0; cell++) {
			for (int next : new int[] {cell % 8 < 7 ? cell + 1 : -1, cell < 56 ? cell + 8 : -1}) {
				if (next >= 0 && orb < 0 && PlayTest.type(cell) != PlayTest.type(next)) {
					orb = pastLine(cell, next);
					from = cell;
					to = next;
				}
			}
		}
		assertTrue("a move that makes a line", orb >= 0);
		GameRunner.cellTypes[orb] = 0x4000 | 24;
		PlayTest.drag(game, from, to);
		int orbX = GameRunner.boardOriginX + orb % 8 * 30 + 15, orbY = GameRunner.boardOriginY + orb / 8 * 30 + 15;
		assertTrue("the chain starts at the orb's cell (" + orbX + ", " + orbY + ")",
				game.runUntil(() -> GameRunner.pathPixelX[0] == orbX && GameRunner.pathPixelY[0] == orbY, 3000));
		assertTrue("the chain links on to another gem", GameRunner.pathNextX[0] != -1);
		assertTrue("the board settles", game.runUntil(() -> GameRunner.gameState2 == 0, 5000));
		assertTrue("the chain's link effects are spent", game.runUntil(() -> GameRunner.emitterCount == 0, 2000));
		assertEquals("the orb is cleared with its line", 0, GameRunner.cellTypes[orb] & 0x4000);
	}
}
