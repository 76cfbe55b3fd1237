package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The promotion entry's rules: the main menu marks the entry as new (flag 16) until the screen
 * has been visited, the visit is saved with the settings, and the back key closes the screen to
 * the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoRulesTest {

	static boolean markedNew(Game400 game) {
		return (game.button(73)[9] & 16) != 0;
	}

	@Test
	public void visitClearsTheNewMarkAndBackCloses() {
		Game400 game = new Game400().start().toMainMenu();
		assertTrue(markedNew(game));
		game.tapButton(73);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 19 && MessageBox.getState() == 1, 3000));
		game.host.run(500);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 4 && GameRunner.currentState == 2
				&& GameRunner.buttonCount2 > 0, 3000));
		game.host.run(300);
		assertFalse(markedNew(game));

		// the visit was saved: the next start's main menu has no mark either
		game.host.controller.pause().stop().destroy();
		Game400 again = new Game400().start().toMainMenu();
		assertFalse(markedNew(again));
	}
}
