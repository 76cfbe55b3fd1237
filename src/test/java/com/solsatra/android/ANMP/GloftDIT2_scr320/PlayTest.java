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
 * board stands centred with the level's target score, and a tap starts play in story mode, which
 * goes on instead of ending at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

	@Test
	public void storyEntryStartsTheBoardAndPlayGoesOn() {
		Game320 game = new Game320();
		// sounds last long enough that the looping music does not flood the main looper
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		game.start().toMainMenu();
		game.tapButton(131);
		assertTrue("board waits for a tap", game.runUntil(() -> GameLogic.currentState == 2 && GameLogic.phase == 20, 15000));
		// story mode, the target score of level 0's pack, the 8 x 8 board centred on the screen
		assertEquals(6, GameLogic.gameMode2);
		assertEquals(1000, GameLogic.levelTheme);
		assertEquals(0, GameLogic.boardX);
		game.tap(120, 160);
		assertTrue(game.runUntil(() -> GameLogic.phase == 0, 2000));
		game.host.run(2000);
		assertEquals(2, GameLogic.currentState);
		assertEquals(0, GameLogic.phase);
	}
}
