package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of a turn's scoring passes: the points of the lines cleared and the turn's settling (the
 * 480, 800 and 854 builds' game is this one under other names).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CascadeRulesTest {

	/** The gem types of the board built below. */
	static final int P = 0, Q = 1, Y = 2;

	/** From a fresh start to the first level's board, play started. */
	static Game320 toBoard() {
		Game320 game = BoardRulesTest.toIntro();
		game.tap(120, 160);
		assertTrue("play", game.runUntil(() -> GameLogic.phase == 0, 2000));
		return game;
	}

	/**
	 * Lays a board through the game's own cell call (setTileKind): no line stands, and the drag of
	 * cell 50 (row 6, column 2) down onto 58 lines up three Q in column 2 (rows 4 to 6); when they
	 * are cleared the P of row 3 falls into row 6, between P P and P: a line of four.
	 */
	static void layBoard() {
		for (int cell = 0; cell < 64; cell++) {
			// neighbours differ by 2 along a row and by 1 down a column: no line
			GameLogic.setTileKind(cell, (cell / 8 + 2 * (cell % 8)) % 6);
		}
		for (int cell : new int[] {48, 49, 51, 26}) {
			GameLogic.setTileKind(cell, P);
		}
		for (int cell : new int[] {34, 42, 58}) {
			GameLogic.setTileKind(cell, Q);
		}
		GameLogic.setTileKind(50, Y);
	}

	/** The first line cleared in a level scores its gems, 10 each: 30 for a line of three. */
	@Test
	public void theFirstLineOfALevelScoresTenAGem() {
		Game320 game = toBoard();
		layBoard();
		PlayTest.drag(game, 50, 58);
		assertTrue("the line is scored", game.runUntil(() -> GameLogic.bonusScore != 0 || GameLogic.phase == 0, 3000));
		assertEquals("3 gems, 10 each", 30, GameLogic.bonusScore);
	}

	/**
	 * A line of four that a cascade lines up scores (10 a gem, twice), makes its special gem and
	 * is cleared; the turn settles and play goes on: here the level's target (30) is reached, so
	 * the won board is cleared and the level complete panel (phase 46) follows.
	 */
	@Test
	public void aLineOfFourLinedUpByACascadeIsClearedAndPlayGoesOn() {
		Game320 game = toBoard();
		layBoard();
		PlayTest.drag(game, 50, 58);
		assertTrue("the cascade's line of four scores 80", game.runUntil(() -> GameLogic.bonusScore >= 80, 3000));
		assertTrue("the turn settles and the level goes on to its end", game.runUntil(() -> GameLogic.phase == 46, 6000));
	}

	/**
	 * The word a turn's second line earns (the cascade's line of four) rises from the board's
	 * middle, 120 across as it stands 120 down: the only floating text that rises 5 a step.
	 */
	@Test
	public void theComboWordRisesFromTheBoardsMiddle() {
		Game320 game = toBoard();
		layBoard();
		PlayTest.drag(game, 50, 58);
		assertTrue("the word", game.runUntil(() -> comboWord() >= 0, 3000));
		assertEquals("over the board's middle", GameLogic.boardX + 120, GameLogic.floatX[comboWord()]);
	}

	/** The slot of the combo word while it floats, or -1. */
	static int comboWord() {
		for (int i = 0; i < 64; i++) {
			if (GameLogic.floatTimers[i] > 0 && GameLogic.floatDy[i] == -5) {
				return i;
			}
		}
		return -1;
	}
}
