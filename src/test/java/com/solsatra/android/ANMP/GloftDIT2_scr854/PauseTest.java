package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 8: a focus loss pauses the game (its sounds stop, the state is told it was interrupted) and
 * the focus coming back resumes it; onPause/onResume stop and restart the game with the activity;
 * keys reach the resumed game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {

	@Test
	public void focusLossAndActivityPause() {
		Game854 game = new Game854().start().toMainMenu();
		BufferedView view = GameActivity.gameThread;

		game.host.controller.windowFocusChanged(false);
		game.host.run(100);
		assertEquals(BufferedView.focusLost, view.focusStatus);
		assertTrue(AppHost.wasInterrupted);
		assertFalse(Pauser.isChannelPlaying(1));

		game.host.controller.windowFocusChanged(true);
		game.host.run(100);
		assertEquals(BufferedView.focusActive, view.focusStatus);
		assertFalse(AppHost.wasInterrupted);

		game.host.controller.pause();
		assertFalse(Pauser.isChannelPlaying(1));
		int frames = PackLoader.frameCount;
		game.host.controller.resume();
		game.host.run(500);
		assertTrue("the loop runs again", PackLoader.frameCount > frames);
		assertEquals(4, GameThread.currentState);

		// a key on the resumed menu goes into the game's key queue
		game.host.key(android.view.KeyEvent.KEYCODE_DPAD_DOWN);
		game.host.run(300);
		assertEquals(1, GameThread.keyQueueSize);
	}
}
