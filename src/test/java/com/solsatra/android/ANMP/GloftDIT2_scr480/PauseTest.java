package com.solsatra.android.ANMP.GloftDIT2_scr480;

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
		Game480 game = new Game480().start().toMainMenu();
		BufferedGameView view = (BufferedGameView) GameActivity.engine;

		game.host.controller.windowFocusChanged(false);
		game.host.run(100);
		assertEquals(BufferedGameView.FOCUS_INTERRUPTED, view.focusStatus);
		assertTrue(GameLifecycle.wasInterrupted);
		assertFalse(ModuleRenderer.isChannelPlaying(1));

		game.host.controller.windowFocusChanged(true);
		game.host.run(100);
		assertEquals(BufferedGameView.FOCUS_RUNNING, view.focusStatus);
		assertFalse(GameLifecycle.wasInterrupted);

		game.host.controller.pause();
		assertFalse(ModuleRenderer.isChannelPlaying(1));
		int frames = GameLoop.frameCount;
		game.host.controller.resume();
		game.host.run(500);
		assertTrue("the loop runs again", GameLoop.frameCount > frames);
		assertEquals(4, GameController.currentState);

		// a key on the resumed menu goes into the game's key queue
		game.host.key(android.view.KeyEvent.KEYCODE_DPAD_DOWN);
		game.host.run(300);
		assertEquals(1, GameController.keyQueueSize);
	}
}
