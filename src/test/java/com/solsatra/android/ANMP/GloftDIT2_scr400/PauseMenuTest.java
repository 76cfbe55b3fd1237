package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pause menu's "Main menu": once its question is answered yes, the main menu leaves nothing of
 * the board behind, and the story's entry loads a level again, whose board holds gems and plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseMenuTest {

	/** Distinct colours drawn at the centres of the board's 64 cells. */
	static int cellColours(Game400 game) {
		HashSet<Integer> colours = new HashSet<>();
		for (int cell = 0; cell < 64; cell++) {
			colours.add(PlayTest.cellPixel(game, cell));
		}
		return colours.size();
	}

	@Test
	public void mainMenuLeavesNothingOfTheBoardAndPlayLoadsALevel() {
		Game400 game = PlayTest.toBoard();
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameRunner.currentState == 11 && game.hasButton(48), 2000));
		game.host.run(500);
		game.tapButton(48);
		assertTrue("the leave question", game.runUntil(() -> GameRunner.currentState == 23 && game.hasButton(39), 2000));
		// yes and no only: the back box (65541 at (32, 1)) is the help menu's (32)
		assertTrue("no back box", game.hasButton(40) && !game.hasButton(65541));
		game.host.run(500);
		game.tapButton(39);
		assertTrue("main menu", game.runUntil(() -> GameRunner.screenId == 4 && GameRunner.currentState == 2
				&& game.hasButton(131), 3000));
		game.host.run(500);
		// the menus' background where the board's first and last columns stood (the entries stand
		// between them)
		int background = game.pixel(2, 2);
		for (int row = 0; row < 8; row++) {
			for (int col : new int[] {0, 7}) {
				assertEquals("no gem left at row " + row + " column " + col, background, PlayTest.cellPixel(game, row * 8 + col));
			}
		}
		game.tapButton(131);
		assertTrue("level intro", game.runUntil(() -> GameRunner.screenId == 2 && GameRunner.gameState2 == 20, 10000));
		game.host.run(500);
		assertTrue("the board holds gems", cellColours(game) >= 4);
		game.tap(120, 200);
		assertTrue("play", game.runUntil(() -> GameRunner.gameState2 == 0, 2000));
	}

	/** The pause menu's "Level goal" (33) tells the level's target score, as the level's intro does. */
	@Test
	public void levelGoalTellsTheLevelsTarget() {
		Game400 game = PlayTest.toBoard();
		game.tapButton(65536);
		assertTrue("pause menu", game.runUntil(() -> GameRunner.currentState == 11 && game.hasButton(33), 2000));
		game.host.run(500);
		game.tapButton(33);
		assertTrue("the goal", game.runUntil(() -> GameRunner.screenId == 20, 2000));
		assertEquals(GameRunner.getText(202).replace("*", GameRunner.formatPrice(GameRunner.endThreshold)), GameRunner.mappedName);
	}
}
