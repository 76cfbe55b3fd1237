package com.solsatra.android.ANMP.GloftDIT2_scr800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 5: the sounds of pack "/0" flagged for the start are loaded as players over MediaPlayer; the
 * title music (sound 0) plays on channel 1 when the menus first open, and a menu tap plays its
 * click (sound 20) on channel 0, but none while the effects are switched off; with the music
 * switched off, the title music does not start again on a later screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {

	/** Whether the MediaPlayer behind sound id was started (it may have ended or been stopped since). */
	static boolean played(int id) {
		try {
			java.lang.reflect.Field f = StreamSoundPlayer.class.getDeclaredField("mediaPlayer");
			f.setAccessible(true);
			MediaPlayer player = (MediaPlayer) f.get(SpriteRenderer.sounds[id]);
			if (player == null) {
				return false;
			}
			ShadowMediaPlayer.State state = shadowOf(player).getState();
			return state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PAUSED
					|| state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void musicAndClicksPlay() {
		Game800 game = new Game800().start();
		assertEquals(33, SpriteRenderer.sounds.length);
		for (int i = 0; i < 33; i++) {
			assertEquals("sound " + i, GameController.soundEnabledFlags[i], SpriteRenderer.isLoaded(i));
		}
		// the title music was requested on channel 1 and its player started
		assertEquals(0, GameController.helpRange[1]);
		assertTrue(played(0));
		game.toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> SpriteRenderer.isChannelPlaying(0) && SpriteRenderer.channelSounds[0] == 20, 2000));
		assertTrue(played(20));

		// in the options, effects off (18 -> 19) with the music on: a menu tap plays no click
		assertTrue(game.runUntil(() -> GameController.menuId == 4, 3000));
		game.host.run(300);
		game.tapButton(18);
		assertTrue(game.runUntil(() -> !GameController.hapticOn, 3000));
		assertTrue(GameController.soundOn2);
		SpriteRenderer.stopChannel(0);
		game.tapButton(29);
		assertFalse("a click on channel 0", game.runUntil(() -> SpriteRenderer.channelSounds[0] >= 0, 500));
		assertFalse(GameController.flagNe);

		// effects on, music off (20 -> 21): back on the main menu after the promotion screen, the
		// title music does not start again
		game.tapButton(19);
		assertTrue(game.runUntil(() -> GameController.hapticOn, 3000));
		game.tapButton(20);
		assertTrue(game.runUntil(() -> !GameController.soundOn2, 3000));
		game.tapButton(65541);
		assertTrue(game.runUntil(() -> GameController.menuId == 2 && game.hasButton(73), 3000));
		game.host.run(300);
		game.tapButton(73);
		assertTrue(game.runUntil(() -> GameController.currentState == 19 && InGamePromo.getCurrentState() == 1, 5000));
		game.host.run(500);
		game.host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(game.runUntil(() -> GameController.currentState == 4 && GameController.menuId == 2, 3000));
		assertFalse("music on channel 1", game.runUntil(() -> SpriteRenderer.isChannelPlaying(1), 1000));
	}
}
