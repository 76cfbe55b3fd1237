package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Gems of the board animated from their own cells: every cell has its own draw position (64
 * entries), apart from the column and row tables (10 entries).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardCellsTest {

	/** The board's low-byte types after swapping the neighbours a and b. */
	static int[] swapped(int a, int b) {
		int[] t = new int[64];
		for (int i = 0; i < 64; i++) {
			t[i] = GameLogic.cellTypes[i] & 0xff;
		}
		t[a] = GameLogic.cellTypes[b] & 0xff;
		t[b] = GameLogic.cellTypes[a] & 0xff;
		return t;
	}

	/** A free cell just past the end of a line of three that the swap {a, b} makes, or -1. */
	static int pastLine(int a, int b) {
		int[] t = swapped(a, b);
		for (int cell : new int[] {a, b}) {
			int v = t[cell], r = cell / 8, c = cell % 8;
			if (v >= 6) {
				continue;
			}
			int lo = c, hi = c;
			while (lo > 0 && t[r * 8 + lo - 1] == v) lo--;
			while (hi < 7 && t[r * 8 + hi + 1] == v) hi++;
			for (int end : new int[] {hi < 7 ? r * 8 + hi + 1 : -1, lo > 0 ? r * 8 + lo - 1 : -1}) {
				if (hi - lo >= 2 && end >= 0 && end != a && end != b) {
					return end;
				}
			}
			lo = r;
			hi = r;
			while (lo > 0 && t[(lo - 1) * 8 + c] == v) lo--;
			while (hi < 7 && t[(hi + 1) * 8 + c] == v) hi++;
			for (int end : new int[] {hi < 7 ? (hi + 1) * 8 + c : -1, lo > 0 ? (lo - 1) * 8 + c : -1}) {
				if (hi - lo >= 2 && end >= 0 && end != a && end != b) {
					return end;
				}
			}
		}
		return -1;
	}

	/**
	 * A lightning orb (what the refill's power-up picker deals: type 24 with flag 0x4000) next to
	 * a line of three joins the line as a wild gem; when the line is cleared its chain starts at
	 * the orb's own cell, its effects run out and the board settles with the orb gone.
	 */
	@Test
	public void aLightningOrbClearedInALineStartsItsChainAtItsOwnCellAndTheBoardSettles() {
		Game320 game = BoardRulesTest.toIntro();
		game.tap(120, 160);
		assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
		int from = -1, to = -1, orb = -1;
		for (int cell = 0; cell < 64 && orb < 0; cell++) {
			for (int next : new int[] {cell % 8 < 7 ? cell + 1 : -1, cell < 56 ? cell + 8 : -1}) {
				if (next >= 0 && orb < 0 && (GameLogic.cellTypes[cell] & 0xff) != (GameLogic.cellTypes[next] & 0xff)) {
					orb = pastLine(cell, next);
					from = cell;
					to = next;
				}
			}
		}
		assertTrue("a move that makes a line", orb >= 0);
		GameLogic.cellTypes[orb] = 0x4000 | 24;
		PlayTest.drag(game, from, to);
		int orbX = GameLogic.boardX + orb % 8 * 30 + 15, orbY = GameLogic.boardY + orb / 8 * 30 + 15;
		assertTrue("the chain starts at the orb's cell (" + orbX + ", " + orbY + ")",
				game.runUntil(() -> GameLogic.pathX[0] == orbX && GameLogic.pathY[0] == orbY, 3000));
		assertTrue("the chain's effects run out and the board settles", game.runUntil(() -> GameLogic.phase == 0, 5000));
		assertEquals("the orb is cleared with its line", 0, GameLogic.cellTypes[orb] & 0x4000);
	}
}
