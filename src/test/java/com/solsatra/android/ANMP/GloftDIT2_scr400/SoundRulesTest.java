package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sound rules the menus rest on: music off stops the channels and gives the players' data
 * back, music on starts the title music again from those players; a sound is not started twice
 * within three frames; a sound of lower rank does not cut a playing one on its channel; with
 * every sound option off nothing plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundRulesTest {

	@Test
	public void musicOffAndOnAgain() {
		Game400 game = new Game400().start().toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4, 3000));
		game.host.run(300);
		GameRunner.playSound(1, 0, 0);
		assertTrue(Sprite2.isPlaying(1));

		OptionsRulesTest.tapAndWait(game, 20, 21);
		assertFalse(Sprite2.isPlaying(1));
		assertFalse(SoundTest.played(0));

		OptionsRulesTest.tapAndWait(game, 21, 20);
		assertEquals(0, GameRunner.soundIds[1]);
		assertTrue(SoundTest.played(0));
	}

	@Test
	public void repeatsRankAndSwitches() {
		Game400 game = new Game400().start().toMainMenu();
		game.host.run(500);
		// the menu click (20) was the last sound of channel 0: frames later it plays again
		assertEquals(20, GameRunner.soundIds[0]);
		GameRunner.playSfx(20);
		assertTrue(Sprite2.isPlaying(0));
		// but not twice in one frame
		Sprite2.stop(0);
		GameRunner.playSfx(20);
		assertFalse(Sprite2.isPlaying(0));
		game.host.run(200);
		GameRunner.playSfx(20);
		assertTrue(Sprite2.isPlaying(0));

		// while it plays, sound 25 (priority 9: a larger value ranks lower) is dropped and sound
		// 29 (priority 1) takes the channel
		GameRunner.playSound(0, 25, 1);
		assertEquals(20, GameRunner.soundIds[0]);
		GameRunner.playSound(0, 29, 1);
		assertEquals(29, GameRunner.soundIds[0]);

		// music and effects off: nothing plays
		GameRunner.soundEnabled = false;
		GameRunner.sfxEnabled = false;
		Sprite2.pauseAll();
		game.host.run(200);
		GameRunner.playSound(1, 0, 0);
		assertFalse(Sprite2.isPlaying(1));
	}
}
