package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 5: the sounds of pack "/142" flagged for the start are loaded as players over MediaPlayer;
 * the title music (sound 0) plays on channel 1 when the menus first open, and a menu tap plays
 * its click (sound 20) on channel 0.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {

	/** Whether the MediaPlayer behind sound id was started (it may have ended or been stopped since). */
	static boolean played(int id) {
		try {
			java.lang.reflect.Field f = SoundPlayer.class.getDeclaredField("mediaPlayer");
			f.setAccessible(true);
			MediaPlayer player = (MediaPlayer) f.get(Sprite2.sounds[id]);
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
		Game400 game = new Game400().start();
		assertEquals(32, Sprite2.sounds.length);
		for (int i = 0; i < 32; i++) {
			assertEquals("sound " + i, GameRunner.flagsEnabled[i], Sprite2.isSoundLoaded(i));
		}
		// the title music was requested on channel 1 and its player started
		assertEquals(0, GameRunner.soundIds[1]);
		assertTrue(played(0));
		game.toMainMenu();
		// the title's tap played the click last; this tap plays it again
		int before = GameRunner.lastSoundFrame;
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameRunner.soundIds[0] == 20 && GameRunner.lastSoundFrame != before, 2000));
		assertTrue(played(20));
	}
}
