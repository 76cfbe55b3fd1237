package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 7: a focus loss pauses the game (its sounds stop, the state is told it was interrupted) and
 * the focus coming back resumes it (the menu's music starts again); onPause/onResume stop and
 * restart the game with the activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {

	@Test
	public void focusLossAndActivityPause() {
		Game400 game = new Game400().start().toMainMenu();
		ScalableView view = GameActivity.runner;
		// the title music, looping
		GameRunner.playSound(1, 0, 0);
		assertTrue(Sprite2.isPlaying(1));

		game.host.controller.windowFocusChanged(false);
		game.host.run(100);
		assertEquals(ScalableView.FOCUS_INTERRUPTED, view.focusStatus);
		assertTrue(GameState.wasInterrupted);
		assertTrue(GfxUtil.paused);
		assertFalse(Sprite2.isPlaying(1));
		int frames = GfxUtil.frameCount;
		game.host.run(300);
		assertEquals("no frame while paused", frames, GfxUtil.frameCount);

		game.host.controller.windowFocusChanged(true);
		// the menu's resume starts the title music again
		assertTrue(Sprite2.isPlaying(1));
		assertEquals(0, GameRunner.soundIds[1]);
		game.host.run(300);
		assertEquals(ScalableView.FOCUS_ACTIVE, view.focusStatus);
		assertFalse(GameState.wasInterrupted);
		assertFalse(GfxUtil.paused);
		assertTrue("the loop runs again", GfxUtil.frameCount > frames);

		game.host.controller.pause();
		assertTrue(GfxUtil.paused);
		frames = GfxUtil.frameCount;
		game.host.controller.resume();
		game.host.run(500);
		assertTrue("the loop runs again", GfxUtil.frameCount > frames);
		assertEquals(4, GameRunner.screenId);
		assertEquals(2, GameRunner.currentState);
	}
}
