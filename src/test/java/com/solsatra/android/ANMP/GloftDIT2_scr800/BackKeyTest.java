package com.solsatra.android.ANMP.GloftDIT2_scr800;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The back key (the 320 game's key handler, as the 320 BackKeyTest checks it): the options menu
 * goes back to the main menu as its back entry does, quick play as its back latch says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackKeyTest {

	@Test
	public void optionsAndQuickPlayGoBackToTheMainMenu() {
		Game800 game = new Game800().start().toMainMenu();
		game.tapButton(5);
		assertTrue("options", game.runUntil(() -> GameController.menuId == 4 && game.hasButton(4), 3000));
		game.host.run(1000);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the main menu", game.runUntil(() -> GameController.currentState == 4 && GameController.menuId == 2
				&& game.hasButton(10), 3000));
		game.host.run(1000);
		game.tapButton(10);
		assertTrue("quick play", game.runUntil(() -> GameController.currentState == 13, 3000));
		game.host.run(1000);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the main menu again", game.runUntil(() -> GameController.currentState == 4
				&& GameController.menuId == 2 && game.hasButton(10), 3000));
	}
}
